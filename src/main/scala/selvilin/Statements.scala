// Extracts statements from (untyped) source trees, grouped by block.
//
// How groups are formed:
//
//   - Statement-bearing trees are matched explicitly: Template bodies,
//     PackageDef stats, Block stats + expr, Match cases, and Try cases.
//     Each yields one StmtGroup, as long as at least two of its statements
//     have a position.
//
//   - After handling a node, descent always continues through all children
//     to find nested statement-bearing trees.
//
//   - A "true last line" is computed for each statement by scanning
//     backwards from its span end over whitespace/newlines.

package selvilin

import scala.collection.mutable.ListBuffer
import dotty.tools.dotc.ast.untpd.*
import dotty.tools.dotc.util.SourceFile

/* A single statement extracted from the source tree.
 */
case class StmtInfo(
  val startLine: Int,
  val endLine: Int,
  val isMultiLine: Boolean )

/* A sequence of statements from one statement-bearing tree.
 */
case class StmtGroup(val stmts: List[StmtInfo])

/* Extract statement groups from an untyped tree.
 */
object Statements:

  def extract(tree: Tree, source: SourceFile): List[StmtGroup] =
    val out = ListBuffer.empty[StmtGroup]

    def visit(t: Tree): Unit =
      // Handle this node if it's statement-bearing.
      t match
        case PackageDef(_, stats) =>
          collect(stats, source).foreach(out += _)
        case tmpl: Template =>
          tmpl.unforcedBody match
            // unforcedBody may not be a list yet; only an already-built list of statements is
            // collected.
            case stats: List[Tree] => collect(stats, source).foreach(out += _)
            case _ =>
        case Match(_, cases) =>
          collect(cases, source).foreach(out += _)
        case Try(_, cases, _) =>
          collect(cases, source).foreach(out += _)
        case Block(stats, expr) =>
          // The block's result expression counts as its last statement.
          collect(stats :+ expr, source).foreach(out += _)
        case _ =>

      // Always descend into all tree-typed children, looking for nested
      // statement-bearing trees.
      for x <- t.productIterator do descend(x, visit)

    visit(tree)
    out.toList

  private def descend(x: Any, visit: Tree => Unit): Unit = x match
    case t: Tree         => visit(t)
    // Lists of trees, such as stats or cases, are walked element by element, including nested
    // lists.
    case xs: Iterable[?] => for x <- xs do descend(x, visit)
    case _               =>

  private def collect(stmts: List[Tree], source: SourceFile): Option[StmtGroup] =
    val content = String(source.content)
    val infos = ListBuffer.empty[StmtInfo]

    for s <- stmts do
      val sp = s.span
      // Statements without a position are skipped and do not count toward the two-statement
      // minimum.
      if sp.exists then
        val startLine = source.offsetToLine(sp.start) + 1
        val endLine = trueEndLine(sp.start, sp.end, content, source)
        // The trailing-whitespace-trimmed end keeps a one-line statement followed by blank lines
        // from counting as multi-line.
        infos += StmtInfo(startLine, endLine, startLine != endLine)

    if infos.length < 2 then None
    else Some(StmtGroup(infos.toList))

  // Scan backwards from the span end for the last non-whitespace char
  // and return its (1-based) line.
  private def trueEndLine(
    spanStart: Int, spanEnd: Int, content: String, source: SourceFile
  ): Int =
    var i = spanEnd - 1
    // Stops at spanStart, so an all-whitespace span maps to its start line; stops too when the
    // span end lies past the content.
    while i > spanStart && i < content.length && isWhitespace(content.charAt(i)) do
      i -= 1
    // Only reached when spanEnd is 0 or less, so there is no character to inspect.
    if i < 0 then source.offsetToLine(spanStart) + 1
    else source.offsetToLine(i) + 1

  private def isWhitespace(c: Char): Boolean =
    c == ' ' || c == '\t' || c == '\n' || c == '\r'
