package dateformat

import java.text.DateFormat

/**
 * How much of a date to show.
 */
enum class DateStyle(val javaStyle: Int) {
    SHORT(DateFormat.SHORT),
    LONG(DateFormat.LONG),
}
