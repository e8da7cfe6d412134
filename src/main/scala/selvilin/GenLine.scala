/*
 * Serializable record of a line number, two column positions and a filter flag.
 */
package selvilin

case class GenLine
    (line: Int, startCol: Int, opCol: Int, isFilter: Boolean)
extends Serializable
