/*
 * Defines a four-case enum whose ordinals follow declaration order, from Code at zero to Space at
 * three.
 */
package selvilin

enum Sort:
  case Code, Strs, Comment, Space
