/*
 * Checks time labels and rating badges against the app graph. A programme starting tomorrow at
 * 20:00 gets a label whose first word is the translated "Tomorrow", and one that has ended gets no
 * label. With the parental level at 12, a rating of 16 gets a badge and a rating of 12 does not.
 */
package app.presenter.factory

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.prefs.getAgeRatingIcon
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Time labels of programmes and parental-rating badges of assets. */
@RunWith(RobolectricTestRunner::class)
class TimeLabelsTest {
    private val graph get() = ExApplication.appComponent()

    @Test
    fun upcomingProgrammesGetADayAndTimeLabelEndedOnesNone() {
        graph.translationStore.setTranslations("en", mapOf("sg.ui.tomorrow" to "Tomorrow"))
        // Tomorrow's start of day plus 20 hours, so the programme has certainly not started yet
        // when it is labelled.
        val start = LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().plusHours(20).millis
        val upcoming = ShortEpg("p1", "Film", startTime = start, endTime = start + HOUR)
        val labels = TimeLabelProvider(graph.translator, graph.preferredLocale)
        val label = labels.withTimeLabel(upcoming).timeLabel
        assertEquals("Tomorrow", label!!.text.substringBefore(' '))

        val now = System.currentTimeMillis()
        // A programme that lasted from two hours ago until one hour ago must get a null label.
        assertNull(labels.withTimeLabel(ShortEpg("p0", "News", startTime = now - 2 * HOUR, endTime = now - HOUR)).timeLabel)
    }

    @Test
    fun ratingBadgeShowsOnlyAboveTheParentalLimit() {
        graph.appPreferences.setParentalControlLevel(12)
        assertNotNull(getAgeRatingIcon(16))
        assertNull(getAgeRatingIcon(12))
    }

    private companion object {
        /**
         * One hour in milliseconds: 60 × 60 × 1000.
         */
        const val HOUR = 3_600_000L
    }
}
