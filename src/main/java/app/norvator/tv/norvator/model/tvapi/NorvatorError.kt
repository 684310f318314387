package app.norvator.tv.norvator.model.tvapi

/**
 * An error body returned by the TV API. [label] is a translation key when the server supplies
 * one; [userCode] is the code shown next to the translated text, [labelParams] its format
 * arguments.
 */
data class NorvatorError(
    val label: String? = null,
    val message: String = "",
    val userCode: String = "",
    val labelParams: List<Any> = emptyList()
)
