package localization

/** The object graph names the translations use case from this package too: it is one class. */
typealias TranslationsUseCase = translations.TranslationsUseCase
