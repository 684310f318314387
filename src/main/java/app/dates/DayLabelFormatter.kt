/*
 * Reads the calendar's DAY_OF_WEEK field and looks it up in a fixed seven-entry table of
 * translation keys.
 */
package app.dates

import java.util.Calendar

/**
 * Gives the translation key naming the weekday of a date, e.g. "sg.ui.day.monday".
 */
object DayLabelFormatter {

    /**
     * Keyed by each of the seven Calendar weekday constants, so every DAY_OF_WEEK value has a key.
     */
    private val DAY_KEYS = mapOf(
        Calendar.MONDAY to "sg.ui.day.monday",
        Calendar.TUESDAY to "sg.ui.day.tuesday",
        Calendar.WEDNESDAY to "sg.ui.day.wednesday",
        Calendar.THURSDAY to "sg.ui.day.thursday",
        Calendar.FRIDAY to "sg.ui.day.friday",
        Calendar.SATURDAY to "sg.ui.day.saturday",
        Calendar.SUNDAY to "sg.ui.day.sunday",
    )

    /**
     * getValue throws for a missing key, but the table has all seven days.
     */
    @JvmStatic
    fun format(calendar: Calendar): String = DAY_KEYS.getValue(calendar.get(Calendar.DAY_OF_WEEK))
}
