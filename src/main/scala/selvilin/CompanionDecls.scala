package selvilin

/** The source line of every type and object declaration, keyed by the start offset of its enclosing
  * scope and its name.
  *
  * A companion type and object are declared in the same scope, so keying both by `(scope, name)` lets
  * a co-declared `class Foo` / `object Foo` be matched with each other. */
case class CompanionDecls
    (typeLines: Map[(Int, String), Int], objectLines: Map[(Int, String), Int])
extends Serializable
