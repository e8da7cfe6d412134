/*
 * Pairs a text with its Sort; length is the text's character count.
 */
package selvilin

case class Lexeme(text: String, kind: Sort) { def length: Int = text.length }
