package app.dateformat

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats [date] with [format] in [locale]. The pattern's symbols are re-applied for the locale so
 * month and day names are localised; a format error gives null.
 */
fun formatDate(date: Date, locale: Locale, format: SimpleDateFormat): String? {
    return try {
        val localized = SimpleDateFormat(format.toPattern(), locale)
        localized.timeZone = format.timeZone
        localized.format(date)
    } catch (e: IllegalArgumentException) {
        null
    }
}
