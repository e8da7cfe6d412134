/*
 * Line span, path text and top-level alias flag for one import.
 */
package selvilin

case class ImportInfo(
    startLine: Int,
    endLine: Int,
    path: String,
    hasTopLevelAlias: Boolean,
)
