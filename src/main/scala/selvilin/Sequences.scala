package selvilin

// A run of elements laid out together; the first element is its anchor.

case class SeqElem(label: String, line: Int, col: Int, startsLine: Boolean, bodyLine: Int, bodyCol: Int,
                   bodyIndented: Boolean)
case class Sequence(elements: List[SeqElem]):
  /**
   * Throws on an empty list, so elements must be non-empty.
   */
  def anchor: SeqElem = elements.head
