/*
 * Describes a parsed package clause by its 1-based line, its name segments and whether another
 * statement starts on that line; extract accepts only a PackageDef, and pidSegments flattens the
 * qualified name.
 */
package selvilin

import dotty.tools.dotc.util.SourceFile
import dotty.tools.dotc.ast.untpd
import dotty.tools.dotc.ast.untpd.Tree

case class PackageInfo(line: Int, segments: List[String], extraStatementOnSameLine: Boolean)

object Packages:

  def extract(tree: Tree, source: SourceFile): Option[PackageInfo] = tree match
    case pkg: untpd.PackageDef => describe(pkg, source)
    case _                     => None

  private def describe(pkg: untpd.PackageDef, source: SourceFile): Option[PackageInfo] =
    val segments = pidSegments(pkg.pid)
    val span     = pkg.span
    // A name that flattens to nothing, or a tree without a position, yields None.
    if segments.isEmpty || !span.exists then None else
      val line  = source.offsetToLine(span.start) + 1
      // another statement starting on the package clause's line
      val extra = pkg.stats.exists: stat =>
        stat.span.exists && source.offsetToLine(stat.span.start) + 1 == line
      Some(PackageInfo(line, segments, extra))

  private def pidSegments(t: Tree): List[String] = t match
    case untpd.Ident(name)        =>
      val n = name.toString
      if n == "<empty>" || n.isEmpty then Nil else List(n)
    // Recurses into the qualifier first, so a.b.c gives List(a, b, c).
    case untpd.Select(qual, name) => pidSegments(qual) :+ name.toString
    case _                        => Nil
