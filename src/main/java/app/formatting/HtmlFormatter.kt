package app.formatting

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date formats used in guide and label texts.
 */
object HtmlFormatter {

    /**
     * Short numeric day and month without the year, ordered as the locale orders them
     * ("dd/MM" for most locales, "MM/dd" for US English). A new instance is returned each time
     * because DateFormat is not thread-safe.
     */
    @JvmStatic
    fun formatDateShort(locale: Locale): DateFormat {
        val localized = (DateFormat.getDateInstance(DateFormat.SHORT, locale) as? SimpleDateFormat)?.toPattern()
        val monthFirst = localized != null && localized.indexOf('M') in 0 until localized.indexOf('d').let { if (it < 0) Int.MAX_VALUE else it }
        val separator = localized?.firstOrNull { !it.isLetter() && it != '\'' } ?: '/'
        val pattern = if (monthFirst) "MM${separator}dd" else "dd${separator}MM"
        return SimpleDateFormat(pattern, locale)
    }
}
