/*
 * Defines a five-case enum whose ordinals follow declaration order, from License at zero to Body
 * at four.
 */
package selvilin

enum Phase:
  case License, Package, AfterPackage, Imports, Body
