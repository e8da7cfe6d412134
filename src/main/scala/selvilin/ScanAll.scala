/*
 * Walks each command-line path, parses every .scala file with the compiler's parser alone, prints
 * one line per violation and exits with status 1 when any are found.
 */
package selvilin

import java.nio.file.{Files, Paths}
import scala.io.Codec
import scala.jdk.CollectionConverters.*

import dotty.tools.dotc.core.Contexts.*
import dotty.tools.io.AbstractFile
import dotty.tools.dotc.parsing.Parsers.Parser
import dotty.tools.dotc.util.SourceFile

/* Runs the checks over files and folders from the command line, with the compiler's parser only.
 */
object ScanAll:

  def main(args: Array[String]): Unit =
    val files = for
      arg  <- args.toList
      // Sorting the walked paths keeps the output order the same from run to run.
      path <- Files.walk(Paths.get(arg)).nn.iterator.nn.asScala.toList.sorted
      if Files.isRegularFile(path) && path.toString.endsWith(".scala")
    yield path
    val found = files.flatMap(path => violations(SourceFile(AbstractFile.getFile(path), Codec.UTF8)))
    for v <- found do println(s"${v.file}:${v.line}:${v.column}: ${v.rule}: ${v.message}")
    if found.nonEmpty then sys.exit(1)

  /**
   * The Parser in violations needs this context.
   */
  private given Context = ContextBase().initialCtx

  def violations(source: SourceFile): List[Violation] = Checker.check(Parser(source).parse(), source)
