package selvilin

import scala.collection.mutable.ListBuffer

/* Splits text into lexemes whose texts, joined, give the text back exactly.
 */
object Tokenizer:

  def apply(text: String): List[Lexeme] =
    val out  = ListBuffer.empty[Lexeme]
    var code = 0 // where the pending run of code began
    var i    = 0

    def add(start: Int, end: Int, kind: Sort): Unit =
      if code < start then out += Lexeme(text.substring(code, start).nn, Sort.Code)
      out += Lexeme(text.substring(start, end).nn, kind)
      code = end
      i    = end

    // The first index from `from` whose character matches, or the end of the text.
    def upTo(from: Int)(p: Char => Boolean): Int = text.indexWhere(p, from) match
      case -1  => text.length
      case end => end

    while i < text.length do
      val c = text.charAt(i)
      if c.isWhitespace then add(i, upTo(i)(!_.isWhitespace), Sort.Space)
      else if text.startsWith("//", i) then add(i, upTo(i)(ch => ch == '\n' || ch == '\r'), Sort.Comment)
      else if text.startsWith("/*", i) then add(i, commentEnd(text, i), Sort.Comment)
      else if c == '"' then
        // An interpolator's name belongs to its string.
        var start = i
        while start > code && (text.charAt(start - 1).isLetterOrDigit || text.charAt(start - 1) == '_') do start -= 1
        add(start, stringEnd(text, i, start < i), Sort.Strs)
      else
        val end = if c == '\'' then charEnd(text, i) else i
        if end > i then add(i, end, Sort.Strs) else i += 1

    if code < text.length then out += Lexeme(text.substring(code).nn, Sort.Code)
    out.toList

  // Comments nest, as Scala nests them; an unclosed one runs to the end.
  private def commentEnd(text: String, start: Int): Int =
    var depth = 0
    var i     = start
    while i < text.length && (i == start || depth > 0) do
      if text.startsWith("/*", i) then
        depth += 1
        i += 2
      else if text.startsWith("*/", i) then
        depth -= 1
        i += 2
      else i += 1
    i

  private def stringEnd(text: String, quote: Int, interpolated: Boolean): Int =
    if text.startsWith("\"\"\"", quote) then
      val close = text.indexOf("\"\"\"", quote + 3)
      if close < 0 then text.length else
        // Quotes past the closing three still belong to the string.
        var end = close + 3
        while end < text.length && text.charAt(end) == '"' do end += 1
        end
    else
      var i = quote + 1
      while i < text.length && text.charAt(i) != '"' && text.charAt(i) != '\n' do
        i += (if text.charAt(i) == '\\' || interpolated && text.charAt(i) == '$' then 2 else 1)
      if i < text.length && text.charAt(i) == '"' then i + 1 else i min text.length

  // The end of a character literal such as '"' or '\n'; the quote itself where a symbol or a
  // quoted tree begins instead.
  private def charEnd(text: String, quote: Int): Int =
    val close = if text.startsWith("\\", quote + 1) then text.indexOf('\'', quote + 3) else quote + 2
    if close > quote && close < text.length && text.charAt(close) == '\'' then close + 1 else quote
