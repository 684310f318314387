package html

import androidx.core.text.HtmlCompat

/**
 * Turns the HTML served in plan descriptions into styled text.
 */
object HtmlFormatter {
    fun fromHtml(html: String): CharSequence =
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).trimEnd()
}
