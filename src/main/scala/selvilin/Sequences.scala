package selvilin

import dotty.tools.dotc.ast.untpd.*
import dotty.tools.dotc.util.SourceFile

// A run of elements laid out together; the first element is its anchor.

case class SeqElem(label: String, line: Int, col: Int, startsLine: Boolean, bodyLine: Int, bodyCol: Int,
                   bodyIndented: Boolean)
case class Sequence(elements: List[SeqElem]):
  /**
   * Throws on an empty list, so elements must be non-empty.
   */
  def anchor: SeqElem = elements.head

/* The cases of each match, catch and `{ case ... }`, one sequence for each.
 */
object Sequences:

  def extract(tree: Tree, source: SourceFile): List[Sequence] =
    val content = String(source.content)

    def elem(c: CaseDef): SeqElem =
      val start = c.span.start
      val body = c.body match
        // An empty body counts as standing where its case does.
        case Block(Nil, EmptyTree) => start
        case _                     =>
          var i = content.indexOf("=>", (if c.guard.isEmpty then c.pat else c.guard).span.end) + 2
          while i < content.length && content.charAt(i).isWhitespace do i += 1
          i
      val line     = source.offsetToLine(start) + 1
      val col      = source.column(start) + 1
      val bodyLine = source.offsetToLine(body) + 1
      val bodyCol  = source.column(body) + 1
      SeqElem(content.substring(c.pat.span.start, c.pat.span.end).nn, line, col,
          content.substring(source.startOfLine(start), start).nn.isBlank, bodyLine, bodyCol,
          bodyLine > line && bodyCol > col)

    Subtrees(tree).collect:
      case Match(_, cases) if cases.nonEmpty => Sequence(cases.map(elem))
    .toList
