/*
 * Dotty compiler plugin whose init passes every plugin option to SelvilinPhase, the only phase it
 * returns.
 */
package selvilin

import dotty.tools.dotc.*
import core.*, Contexts.*
import plugins.*

class SelvilinPlugin extends StandardPlugin:
  val name: String = "selvilin"
  val description: String = "checks Soundness syntax and formatting conventions"

  override def init(options: List[String]): List[PluginPhase] =
    List(SelvilinPhase(options))
