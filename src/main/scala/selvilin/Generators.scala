package selvilin

import dotty.tools.dotc.ast.untpd.*
import dotty.tools.dotc.util.SourceFile

/* The enumerators of each for-expression that begin a line, one list for each expression.
 */
object Generators:

  def extract(tree: Tree, source: SourceFile): List[List[GenLine]] =
    val content = String(source.content)

    def genLines(enums: List[Tree]): List[GenLine] =
      val all = for e <- enums if e.span.exists yield e match
        // The span's point is the `<-` or `=` between pattern and expression.
        case _: (GenFrom | GenAlias) => genLine(e.span.start, e.span.point, false)
        case _                       =>
          // A filter's tree starts at its condition: its `if` stands before that, past whitespace.
          var i = e.span.start
          while i > 0 && content.charAt(i - 1).isWhitespace do i -= 1
          genLine(i - 2, i - 2, true)
      all.distinctBy(_.line)

    def genLine(start: Int, op: Int, isFilter: Boolean): GenLine =
      GenLine(source.offsetToLine(start) + 1, source.column(start) + 1, source.column(op) + 1, isFilter)

    Subtrees(tree).collect:
      case ForYield(enums, _) => genLines(enums)
      case ForDo(enums, _)    => genLines(enums)
    .toList
