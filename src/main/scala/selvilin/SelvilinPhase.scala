package selvilin

import dotty.tools.dotc.*
import core.*, Contexts.*
import plugins.*
import util.Spans.Span

/** Runs the checks on each unit's untyped tree, between the parser and the typer. */
class SelvilinPhase(options: List[String]) extends PluginPhase:
  val phaseName: String = "selvilin"
  override val runsAfter: Set[String] = Set("parser")
  override val runsBefore: Set[String] = Set("typer")

  override def run(using Context): Unit =
    val source = ctx.compilationUnit.source
    // Each option names a rule whose violations go unreported.
    for v <- Checker.check(ctx.compilationUnit.untpdTree, source) if !options.contains(v.rule) do
      val offset = source.lineToOffset(v.line - 1) + v.column - 1
      report.warning(s"${v.rule}: ${v.message}", source.atSpan(Span(offset)))
