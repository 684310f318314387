package app.di3

/**
 * What to show for an error: a translation key (or raw text in debug builds) and whether it is a
 * neutral info message rather than an error.
 */
data class ErrorDisplay(val translationKey: String, val isInfo: Boolean)
