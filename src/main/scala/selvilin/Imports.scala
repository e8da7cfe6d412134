/*
 * Collects top-level imports from an untyped parse tree as ImportInfo values with 1-based lines.
 * extract walks only package definitions, so imports inside classes, objects or methods are
 * skipped. For each import it slices the raw source text, and analyse rebuilds the clause without
 * whitespace or comments while using brace depth to detect a top-level rename.
 */
package selvilin

import scala.collection.mutable.ListBuffer
import dotty.tools.dotc.ast.Trees.*
import dotty.tools.dotc.ast.untpd
import dotty.tools.dotc.util.SourceFile

private object Imports:

  def extract(tree: untpd.Tree, source: SourceFile): List[ImportInfo] =
    val out = new ListBuffer[ImportInfo]
    val content = new String(source.content)

    def recordImport(imp: Import[?]): Unit =
      val span = imp.span
      if span.exists then
        // Clamps the span to the content bounds so that substring cannot throw.
        val start = math.min(math.max(span.start, 0), content.length)
        val end = math.min(math.max(span.end, start), content.length)
        val (path, hasAlias) = analyse(content.substring(start, end).nn)
        // The end offset is exclusive, so its last line is taken at end - 1; the max with start
        // keeps an empty span on its start line.
        out += ImportInfo(
          source.offsetToLine(start) + 1,
          source.offsetToLine(math.max(end - 1, start)) + 1,
          path,
          hasAlias,
        )

    def visitTopLevel(t: untpd.Tree): Unit = t match
      case PackageDef(_, stats) =>
        stats.foreach(visitTopLevel)
      case imp: Import[?] =>
        recordImport(imp)
      case _ =>

    visitTopLevel(tree)

    out.toList

  /** Walks `text` (the source span of an `import x.{...}` clause) and returns
    * a normalised form plus a flag indicating whether the import carries an
    * alias (`=>`/bare `as` outside a selector brace).
    * Selector-level `a as b` / `a => b` renames are kept inside the braces.
    * Comments and whitespace are dropped.
    */
  private def analyse(text: String): (String, Boolean) =
    val clause = stripKeyword(text)
    val sb = new StringBuilder
    var depth = 0
    var i = 0
    var hasAlias = false
    var done = false
    // For import a.b as c, stripKeyword leaves " a.b as c", a.b is copied, and the space before as
    // sets the flag and stops copying, giving ("a.b", true).
    while i < clause.length do
      clause.charAt(i) match
        case '{' =>
          depth += 1
          if !done then sb += '{'
          i += 1
        case '}'  =>
          depth -= 1
          if !done then sb += '}'
          i += 1
        case '/' if i + 1 < clause.length && clause.charAt(i + 1) == '/' =>
          while i < clause.length && clause.charAt(i) != '\n' do i += 1
        case '/' if i + 1 < clause.length && clause.charAt(i + 1) == '*' =>
          i += 2
          while i + 1 < clause.length && !(clause.charAt(i) == '*' && clause.charAt(i + 1) == '/') do i += 1
          if i + 1 < clause.length then i += 2
        case c if c.isWhitespace =>
          // The final check stops a word that only begins with as, such as assert, from counting
          // as an alias.
          if depth == 0
            && i + 3 <= clause.length
            && clause.regionMatches(i + 1, "as", 0, 2)
            && (i + 3 == clause.length || !isWordChar(clause.charAt(i + 3)))
          then
            hasAlias = true
            done = true
            i += 3
          else i += 1
        case '=' if depth == 0 && i + 1 < clause.length && clause.charAt(i + 1) == '>' =>
          hasAlias = true
          done = true
          i += 2
        case c =>
          // After done, nothing is copied, so the alias name stays out of the path.
          if !done then sb += c
          i += 1
    (sb.toString, hasAlias)

  /**
   * Skips leading whitespace and one run of word characters, normally the import keyword.
   */
  private def stripKeyword(text: String): String =
    var i = 0
    while i < text.length && text.charAt(i).isWhitespace do i += 1
    while i < text.length && isWordChar(text.charAt(i)) do i += 1
    text.substring(i).nn

  private def isWordChar(c: Char): Boolean =
    c.isLetterOrDigit || c == '_'
