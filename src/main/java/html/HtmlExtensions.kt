package html

import android.text.Html

private val htmlMarkup = Regex("<\\s*/?\\s*[a-zA-Z][^>]*>|&(#\\d+|#x[0-9a-fA-F]+|[a-zA-Z]+);")

/**
 * Parses the string as HTML when it contains tags or entities, returning styled text without the
 * trailing line breaks block tags leave behind. Plain text is returned as it is.
 */
fun String.formatHtmlIfNeeded(): CharSequence {
    if (!htmlMarkup.containsMatchIn(this)) return this
    val spanned: CharSequence = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    var end = spanned.length
    while (end > 0 && spanned[end - 1].isWhitespace()) end--
    return spanned.subSequence(0, end)
}
