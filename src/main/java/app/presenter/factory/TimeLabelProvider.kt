/*
 * Builds a short start-time label for EPG entries that have not begun yet, and returns null
 * otherwise. createTimeLabel classifies the start day against today, then picks a bare HH:mm time,
 * a translated tomorrow prefix, or buildLabel's day text, adding a date beyond six days. The
 * locale is read from preferredLocale's current value on each call.
 */
package app.presenter.factory

import app.norvator.tv.norvator.model.asset.TimeLabel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.getNow
import kotlinx.coroutines.flow.StateFlow as m0_2
import app.di3.Translator
import app.formatting.HtmlFormatter
import app.dates.DayLabelFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.joda.time.Days
import org.joda.time.LocalDate

class TimeLabelProvider(
    private val translator: Translator,
    private val preferredLocale: m0_2<Locale>,
) {
    /**
     * Where a given tv day lies relative to the current date.
     */
    private enum class DayType(val label: String) {
        YESTERDAY(""),
        TODAY(""),
        TOMORROW("sg.ui.tomorrow"),
        WEEK(""),
        AFTER_THIS_WEEK(""),
    }

    /**
     * Counts calendar days from today to the start date, so a start three days ahead gives 3 and
     * therefore WEEK, and values below -1 also fall to AFTER_THIS_WEEK.
     */
    private fun dayTypeOf(epg: ShortEpg) = Days.daysBetween(LocalDate.now(), LocalDate(epg.startTime)).days.let {
        when (it) {
            -1 -> DayType.YESTERDAY
            0 -> DayType.TODAY
            1 -> DayType.TOMORROW
            in 2..6 -> DayType.WEEK
            else -> DayType.AFTER_THIS_WEEK
        }
    }

    /**
     * Only AFTER_THIS_WEEK inserts a short locale date between the translated day text and the
     * time.
     */
    private fun buildLabel(timestamp: Long, dayType: DayType): String {
        val simpleDate = Calendar.getInstance().apply { timeInMillis = timestamp }.let {
            DayLabelFormatter.format(it)
        }
        val dateAddition = if (dayType == DayType.AFTER_THIS_WEEK) {
            HtmlFormatter.formatDateShort(preferredLocale.value).format(timestamp) + " "
        } else ""
        return "${translator.translateFormatted(simpleDate)} $dateAddition${formatTime(timestamp, preferredLocale.value)}"
    }

    fun createTimeLabel(asset: ShortAsset): TimeLabel? {
        val now = getNow()
        val epg = asset as? ShortEpg ?: return null
        val dayType = dayTypeOf(epg)

        return when {
            // Running entries, started but not ended, also reach the else branch, since every
            // labelled case needs a future start.
            epg.endTime < getNow() -> null
            epg.startTime > now && dayType == DayType.TODAY -> TimeLabel(formatTime(epg.startTime, preferredLocale.value))
            epg.startTime > now && dayType == DayType.TOMORROW ->
                TimeLabel("${translator.translateFormatted(dayType.label)} ${formatTime(epg.startTime, preferredLocale.value)}")
            // epg starting later this week or beyond gets a day label (plus a date after this week) and the start time
            epg.startTime > now && (dayType == DayType.AFTER_THIS_WEEK || dayType == DayType.WEEK) ->
                TimeLabel(buildLabel(epg.startTime, dayType))
            else -> null
        }
    }

    /**
     * Non-EPG assets return unchanged, and an EPG copy may get a null label.
     */
    fun <T : ShortAsset> withTimeLabel(asset: T): T = if (asset is ShortEpg) asset.copy(timeLabel = createTimeLabel(asset)) as T else asset

    companion object {
        private fun createTimeFormat(locale: Locale): SimpleDateFormat = SimpleDateFormat("HH:mm", locale)

        /**
         * A fresh SimpleDateFormat per call shares no formatter between threads, and the 24-hour
         * pattern gives output such as 21:05.
         */
        fun formatTime(timestamp: Long, locale: Locale): String = Date(timestamp).let { date ->
            createTimeFormat(locale).format(date)
        }
    }
}
