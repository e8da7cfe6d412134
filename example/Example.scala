// Example for the selvilin checks: each slip below is reported.
package example

import scala.util.Try
import scala.collection.mutable

class Counter:
  val counts = mutable.Map[String, Int]()

object Counter:
  def pairs(xs: List[Int]) =
    for
      a <- xs
       b <- xs
      if a < b
    yield (a, b)

  def describe(n: Int)
      : String = n match {
    case 0 => "none"
      case 1 => Try("one").get
    case _ =>
    "many"
  }
