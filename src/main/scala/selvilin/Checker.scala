/*
 * Checks a parsed, untyped tree and its source text against layout rules and returns the
 * violations with one-based lines and columns. Extractors find the package clause, imports,
 * statement groups, companion declarations, generators, definitions and case sequences in the
 * tree. Each check compares their positions and records a Violation in one shared buffer through
 * the local flag. The header rules run once for each Phase value, and the remaining checks follow
 * in turn. Duplicates are removed and the list is sorted by position, so the result is ordered by
 * position whatever order the checks ran in.
 */
package selvilin

import scala.collection.mutable.ListBuffer
import dotty.tools.dotc.ast.untpd
import dotty.tools.dotc.util.SourceFile

/** Joins the extractors and turns what they find into violations, as people read positions. */
object Checker:

  def check(tree: untpd.Tree, source: SourceFile): List[Violation] =
    val text  = String(source.content)
    val found = ListBuffer.empty[Violation]

    def flag(line: Int, column: Int, rule: String, message: String): Unit =
      found += Violation(source.path, line, column, rule, message)

    // A line past the end of the file counts as blank.
    def blank(line: Int): Boolean =
      // A missing line index maps to the text's length, so the last line runs to the end of the
      // text. A line past the end gives an empty substring, which isBlank accepts.
      def offset(index: Int) = source.lineToOffsetOpt(index).getOrElse(text.length)
      text.substring(offset(line - 1), offset(line)).nn.isBlank

    val pkg = Packages.extract(tree, source)
    val imports = Imports.extract(tree, source)

    for phase <- Phase.values do phase match
      case Phase.License =>
        // The rule fires only when some non-space lexeme exists and it is not a comment, so an
        // empty or all-whitespace file passes.
        for first <- Tokenizer(text).find(_.kind != Sort.Space) if first.kind != Sort.Comment do
          flag(1, 1, "license", "file must begin with a licence comment")
      case Phase.Package =>
        for p <- pkg if p.extraStatementOnSameLine do
          flag(p.line, 1, "package", "package clause must stand alone on its line")
      case Phase.AfterPackage =>
        // Because a line past the end counts as blank, a file that ends on its package line is not
        // flagged here.
        for p <- pkg if !blank(p.line + 1) do
          flag(p.line + 1, 1, "package", "package clause must be followed by a blank line")
      case Phase.Imports =>
        for i <- imports if i.hasTopLevelAlias do
          flag(i.startLine, 1, "imports", "import must not rename its whole path")
        for (a, b) <- imports.zip(imports.drop(1)) do
          if b.startLine != a.endLine + 1 then flag(b.startLine, 1, "imports", "imports must form one block")
          if b.path < a.path then flag(b.startLine, 1, "imports", s"import ${b.path} is out of order")
      case Phase.Body =>
        // Only the last import is checked, and a file without imports gives None and is skipped.
        for last <- imports.lastOption if !blank(last.endLine + 1) do
          flag(last.endLine + 1, 1, "imports", "imports must be followed by a blank line")

    for group <- Statements.extract(tree, source); (a, b) <- group.stmts.zip(group.stmts.drop(1)) do
      if (a.isMultiLine || b.isMultiLine) && b.startLine <= a.endLine + 1 then
        flag(b.startLine, 1, "statements", "multi-line statement must be set apart by a blank line")

    val decls = Companions.extract(tree, source)
    // Only keys that have both an object and a type are compared, and key._2 supplies the name in
    // the message.
    for (key, objectLine) <- decls.objectLines; typeLine <- decls.typeLines.get(key) do
      if objectLine > typeLine then flag(objectLine, 1, "companions", s"object ${key._2} must come before its type")

    for gens <- Generators.extract(tree, source) do
      // Columns are compared with the first enumerator of the same expression. Filters take part
      // here but not in the operator check below, because their op column is just their start.
      for g <- gens if g.startCol != gens.head.startCol do
        flag(g.line, g.startCol, "generators", "generator must align with the first generator")
      val ops = gens.filterNot(_.isFilter)
      for g <- ops if g.opCol != ops.head.opCol do
        flag(g.line, g.opCol, "generators", "<- or = must align with the first generator's")

    // A colon on the same line as its definition is never checked. Only a colon moved to a later
    // line must share the definition's start column.
    for d <- Definitions.extract(tree, source) if d.colonLine > d.anchorLine && d.colonCol != d.anchorCol do
      flag(d.colonLine, d.colonCol, "definitions", "result type's colon must align with its definition")

    for s <- Sequences.extract(tree, source) do
      // The anchor itself is skipped, and elements that do not begin their line are not aligned.
      for e <- s.elements.tail if e.startsLine && e.col != s.anchor.col do
        flag(e.line, e.col, "sequences", s"case ${e.label} must align with case ${s.anchor.label}")
      for e <- s.elements if e.bodyLine > e.line && !e.bodyIndented do
        flag(e.bodyLine, e.bodyCol, "sequences", s"body of case ${e.label} must be indented")

    // The stable sortBy keeps violations at the same position in the order they were flagged, such
    // as package before imports at 2:1.
    found.distinct.sortBy(v => (v.line, v.column)).toList
