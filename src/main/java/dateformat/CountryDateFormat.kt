package dateformat

import app.di3.Translator
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats dates the way the country of a locale writes them.
 */
class CountryDateFormat private constructor(private val locale: Locale) {

    /**
     * [timeMs] as a date in this country's format. The translator is kept for formats that carry
     * words (month names come from the locale itself).
     */
    fun parseDateToCountryFormat(timeMs: Long, translations: Translator, style: DateStyle): String =
        DateFormat.getDateInstance(style.javaStyle, locale).format(Date(timeMs))

    companion object {
        /** [localeTag] such as "de_DE" or "en-GB"; blank gives the device locale. */
        fun forLocale(localeTag: String): CountryDateFormat {
            val tag = localeTag.trim().replace('_', '-')
            val locale = if (tag.isEmpty()) Locale.getDefault() else Locale.forLanguageTag(tag)
            return CountryDateFormat(locale)
        }
    }
}
