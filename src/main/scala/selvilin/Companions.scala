package selvilin

import scala.collection.mutable as scm

import dotty.tools.dotc.*
import ast.*, Trees.*, untpd.ModuleDef
import util.SourceFile

object Companions:
  /** Walks the compilation unit maintaining a scope -- the start offset of the enclosing type, object
    * or package declaration (or -1 outside any) -- and records each type with a template body and
    * each object under `(scope, name)`, keeping the first line seen. */
  def extract(tree: untpd.Tree, source: SourceFile): CompanionDecls =
    val types = scm.Map[(Int, String), Int]()
    val objects = scm.Map[(Int, String), Int]()

    def line(t: Tree[?]): Option[Int] =
      val sp = t.span
      // Compiler line numbers count from zero, so one is added to record source line numbers as
      // people read them; trees without a position yield nothing and are never recorded.
      if sp.exists then Some(source.offsetToLine(sp.start) + 1) else None

    def innerScope(t: Tree[?], scope: Int): Int = if t.span.exists then t.span.start else scope

    def walk(t: Tree[?], scope: Int): Unit =
      val childScope = t match
        case t0: TypeDef[?] =>
          if t0.rhs.isInstanceOf[Template[?]] then
            // Only classes, traits and enums have a template body, so type aliases are skipped;
            // the first declaration seen under a key wins.
            line(t0).foreach { l => val k = (scope, t0.name.toString); if !types.contains(k) then types(k) = l }
          innerScope(t0, scope)
        case t0: ModuleDef =>
          line(t0).foreach { l => val k = (scope, t0.name.toString); if !objects.contains(k) then objects(k) = l }
          innerScope(t0, scope)
        case _: PackageDef[?] => innerScope(t, scope)
        case _                => scope

      // Generic traversal: every tree field, and trees inside collections, is visited without
      // listing each tree kind.
      for child <- t.productIterator do descend(child, childScope)

    def descend(x: Any, scope: Int): Unit = x match
      case tree: Tree[?]        => walk(tree, scope)
      case xs: Iterable[?]      => xs.foreach(descend(_, scope))
      case _                    => ()

    walk(tree, -1)
    CompanionDecls(types.toMap, objects.toMap)
