package selvilin

import dotty.tools.dotc.ast.untpd.Tree

/* Every tree under a node, parents first, reached through each child that productIterator gives,
 * so that an extractor need not list each tree kind.
 */
object Subtrees:

  def apply(x: Any): Iterator[Tree] = x match
    case t: Tree         => Iterator(t) ++ t.productIterator.flatMap(apply)
    case xs: Iterable[?] => xs.iterator.flatMap(apply)
    case _               => Iterator.empty
