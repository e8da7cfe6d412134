package selvilin

import dotty.tools.dotc.ast.untpd.*
import dotty.tools.dotc.util.SourceFile

/* Where each definition with a written result type starts, and where its colon stands.
 */
object Definitions:

  def extract(tree: Tree, source: SourceFile): List[DefnAnchor] =
    val content = String(source.content)

    Subtrees(tree).collect:
      // Constructors and defs without a result type have a zero-width one.
      case d: DefDef if d.span.exists && d.tpt.span.exists && !d.tpt.span.isZeroExtent =>
        var colon = d.tpt.span.start - 1
        while colon > 0 && content.charAt(colon).isWhitespace do colon -= 1
        val start = d.span.start
        DefnAnchor(source.offsetToLine(start) + 1, source.column(start) + 1,
            source.offsetToLine(colon) + 1, source.column(colon) + 1)
    .toList
