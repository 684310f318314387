package presentation

import dateformat.DateStyle
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats points in time for the UI in the device locale: SHORT is the time of day, LONG the date
 * with the time.
 */
object TimeFormatter {
    fun formatTime(timeMs: Long, style: DateStyle): String {
        val locale = Locale.getDefault()
        val format = when (style) {
            DateStyle.SHORT -> DateFormat.getTimeInstance(DateFormat.SHORT, locale)
            DateStyle.LONG -> DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale)
        }
        return format.format(Date(timeMs))
    }
}
