package selvilin

/** Line and column of a definition's anchor, and of its colon. */
case class DefnAnchor(
    anchorLine: Int,
    anchorCol:  Int,
    colonLine:  Int,
    colonCol:   Int,
)
