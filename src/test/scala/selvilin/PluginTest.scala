/*
 * Compiles a sample file with the plugin loaded from target/classes and collects only the warning
 * messages through a custom Reporter. The sample's second import sorts before its first, so the
 * only expected warning is the import-order one. Passing the plugin option that names that rule
 * silences it.
 */
package selvilin

import java.nio.file.Files
import scala.collection.mutable.ListBuffer
import org.junit.Assert.*
import org.junit.Test

import dotty.tools.dotc.Driver
import dotty.tools.dotc.core.Contexts.Context
import dotty.tools.dotc.reporting.{Diagnostic, Reporter}

class PluginTest:

  // Compiles a file with the plugin loaded from the build's output, as a user's build does.
  def warnings(options: String*): List[String] =
    val dir  = Files.createTempDirectory("selvilin").nn
    val file = Files.writeString(dir.resolve("Sample.scala"),
        "// Licence.\npackage p\n\nimport scala.util.Try\nimport scala.collection.mutable\n\nobject A\n").nn
    val out = ListBuffer.empty[String]
    val reporter = new Reporter:
      def doReport(dia: Diagnostic)(using Context): Unit =
        if dia.isInstanceOf[Diagnostic.Warning] then out += dia.message
    // Class files go to the temporary directory, and extra options come before the source file.
    val args = Array("-usejavacp", "-Xplugin:target/classes", "-d", dir.toString) ++ options :+ file.toString
    Driver().process(args, reporter)
    out.toList

  @Test def pluginReportsWarningsUnlessSilenced(): Unit =
    assertEquals(List("imports: import scala.collection.mutable is out of order"), warnings())
    assertEquals(Nil, warnings("-P:selvilin:imports"))
