/*
 * Immutable value record tying a file, line and column to a rule name and message, compared by
 * value.
 */
package selvilin

case class Violation(file: String, line: Int, column: Int, rule: String, message: String)
