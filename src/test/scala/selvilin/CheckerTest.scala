/*
 * Tests Checker through ScanAll.violations on in-memory sources, comparing "line:column rule:
 * message" strings for the chosen rules. Other tests check that Tokenizer gives text back exactly
 * and sorts lexemes as expected. The last test runs ScanAll as a separate process.
 */
package selvilin

import org.junit.Assert.*
import org.junit.Test

import dotty.tools.dotc.util.SourceFile

class CheckerTest:

  // The violations of the named rules, parsed as ScanAll parses a file.
  def check(code: String, rules: String*): List[String] =
    // Filtering by rule keeps each test unaffected by the rules it does not name.
    for v <- ScanAll.violations(SourceFile.virtual("T.scala", code)) if rules.contains(v.rule)
    yield s"${v.line}:${v.column} ${v.rule}: ${v.message}"

  @Test def header(): Unit =
    val header = Seq("license", "package", "imports")
    assertEquals(Nil, check("", header*))
    assertEquals(Nil, check("\n/* L */\npackage p\n\nimport a.b\nimport a.c\n\nobject A\n", header*))
    // A lone import at the end of the file is not flagged, because the line past the end counts as
    // blank.
    assertEquals(Nil, check("// L\nimport b.a\n", header*))
    assertEquals(
      List(
        "1:1 license: file must begin with a licence comment",
        "1:1 package: package clause must stand alone on its line",
        "2:1 package: package clause must be followed by a blank line",
        "2:1 imports: import must not rename its whole path",
        "3:1 imports: import b.a is out of order",
        "5:1 imports: imports must form one block",
        "5:1 imports: import a.a is out of order",
        "6:1 imports: imports must be followed by a blank line",
      ),
      check("package p; object A\nimport b.c as d\nimport b.a\n\nimport a.a\nval x = 1\n", header*))

  @Test def statementsAndCompanions(): Unit =
    val code = "// L\nobject A:\n  val a = 1\n  def f =\n    a\n  val b = 2\n\n  class C\n  object C\n  object D\n  class D\n"
    assertEquals(
      List(
        "4:1 statements: multi-line statement must be set apart by a blank line",
        "6:1 statements: multi-line statement must be set apart by a blank line",
        "9:1 companions: object C must come before its type",
      ),
      check(code, "statements", "companions"))

  @Test def generators(): Unit =
    val code = """// L
      |object A:
      |  val r = for
      |    a  <- List(1)
      |     b <- List(2)
      |    if a > b
      |    c = a
      |  yield c
      |  val s = for x <- List(1); y <- List(2) do ()
      |""".stripMargin
    assertEquals(
      List(
        "5:6 generators: generator must align with the first generator",
        "7:7 generators: <- or = must align with the first generator's",
      ),
      check(code, "generators"))

  @Test def definitions(): Unit =
    val code = """// L
      |class A(x: Int):
      |  override def f(x: Int)
      |      (y: Int)
      |  :   Int = x + y
      |
      |  def g(x: Int)
      |      : Int = x
      |
      |  def h(x: Int): Int = x
      |  def this() =
      |    this(0)
      |""".stripMargin
    // Only g is flagged: its def starts at column 3 and its colon at 7. The colon of f matches the
    // column of override, h's colon shares its line, and the auxiliary constructor has no written
    // result type.
    assertEquals(List("8:7 definitions: result type's colon must align with its definition"), check(code, "definitions"))

  @Test def sequences(): Unit =
    val code = """// L
      |object A:
      |  def f(x: Int) = x match {
      |    case 1 => "one"
      |      case 2 => "two"
      |    case 3 =>
      |    "three"
      |    case _ =>
      |  }
      |
      |  def g = try 1 catch case e: Exception => 2
      |""".stripMargin
    // The case with an empty body and the one-line catch produce nothing.
    assertEquals(
      List("5:7 sequences: case 2 must align with case 1", "7:5 sequences: body of case 3 must be indented"),
      check(code, "sequences"))

  @Test def tokenizer(): Unit =
    val text = "val c = '\"' // x\n/* a /* b */ c */f(s\"q\\\"\")\"\"\"r\"\"\"\""
    val lexemes = Tokenizer(text)
    assertEquals(text, lexemes.map(_.text).mkString)
    // The char literal holds a quote, the nested comment stays whole, the interpolator s joins its
    // string past an escaped quote, and the fourth closing quote belongs to the triple-quoted
    // string.
    assertEquals(
      List(Sort.Code -> "val", Sort.Space -> " ", Sort.Code -> "c", Sort.Space -> " ", Sort.Code -> "=",
          Sort.Space -> " ", Sort.Strs -> "'\"'", Sort.Space -> " ", Sort.Comment -> "// x", Sort.Space -> "\n",
          Sort.Comment -> "/* a /* b */ c */", Sort.Code -> "f(", Sort.Strs -> "s\"q\\\"\"", Sort.Code -> ")",
          Sort.Strs -> "\"\"\"r\"\"\"\""),
      lexemes.map(l => l.kind -> l.text))

  @Test def scanAllPrintsViolationsAndExitStatus(): Unit =
    def scan(path: String): (Int, String) =
      // A separate JVM is used because main calls sys.exit, which would end the test's own JVM.
      // The paths are relative to the working directory.
      val process = ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "selvilin.ScanAll", path).start().nn
      val output = String(process.getInputStream.nn.readAllBytes())
      (process.waitFor(), output)
    val (status, output) = scan("example")
    assertEquals(1, status)
    assertTrue(output, output.linesIterator.contains("example/Example.scala:5:1: imports: import scala.collection.mutable is out of order"))
    assertEquals((0, ""), scan("src/main/resources"))
