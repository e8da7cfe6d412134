package soundness

export selvilin.{Checker, SelvilinPhase, SelvilinPlugin, Sort, Phase, ScanAll, Lexeme, Tokenizer,
    Violation}
