/*
 * Fetches blackout data for an asset, caches it until its refresh period passes and then refetches
 * it, while a one-second ticker publishes whichever cached interval contains the current time.
 * Data comes in through setBlackouts, which resets first, or through the expiry reload, which
 * starts the ticker only when none is running. Because the ticker reads the cache on every tick, a
 * reload that replaces the cache changes what it publishes without a restart.
 */
package player.blackout

import app.api.PlayerTransaction
import app.common.PropertyDelegate
import app.dateformat.formatDate
import app.presenter.factory.TimeLabelProvider
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.player.Blackout
import app.norvator.tv.norvator.model.player.BlackoutInterval
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.getNow
import app.timing.tickerFlow
import app.di3.Translator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.joda.time.Days
import org.joda.time.LocalDate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class BlackoutManager(
    private val playerTransaction: PlayerTransaction,
    private val scope: CoroutineScope
) {

    /**
     * Starts empty and is replaced on each load; its expiry callback drives the reload loop.
     */
    private var cache: Expirable<Blackout> = Expirable()

    private var job: Job? by PropertyDelegate()
    /**
     * Null until an interval contains now. The ticker clears it once no interval contains now,
     * and reset clears it.
     */
    private val _blackouts: MutableStateFlow<BlackoutInterval?> = MutableStateFlow(null)
    val blackouts: Flow<BlackoutInterval?> = _blackouts

    private suspend fun loadBlackouts(assetId: String) {
        // A null result from getData leaves the cache and ticker untouched, so this call schedules
        // no further reload.
        getData(playerTransaction.fetchBlackout(assetId))?.let { newBlackouts ->
            scheduleExpiry(assetId, newBlackouts)
            // The job check keeps a reload from starting a second ticker while one already runs.
            if (job == null && newBlackouts.intervals.isNotEmpty()) {
                startTicker()
            }
        }
    }

    // Every second, publishes the cached interval that contains the current time.
    private fun startTicker() {
        job = scope.launch {
            tickerFlow(1, TimeUnit.SECONDS).collect {
                val blackOutData = cache.value

                // With no cached value, the last published interval stays as it was.
                if (blackOutData != null) {
                    _blackouts.value = blackOutData.intervals.find {
                        // Both ends are inclusive, so for an interval 100..200 a now of 200 still
                        // matches; when nothing matches, find gives null and null is published.
                        getNow() in it.start..it.end
                    }
                }
            }
        }
    }

    // Caches the blackouts and reloads them once they expire.
    private fun scheduleExpiry(assetId: String, newBlackouts: Blackout) {
        cache = newBlackouts.expireIn(newBlackouts.refresh) {
            scope.launch {
                loadBlackouts(assetId)
            }
        }
    }

    fun setBlackouts(assetId: String, newBlackout: Blackout) {
        // Resetting first cancels any running ticker, so the one started below is the only one.
        reset()
        scheduleExpiry(assetId, newBlackout)
        if (newBlackout.intervals.isNotEmpty()) {
            startTicker()
        }
    }

    fun reset() {
        job?.cancel()
        job = null
        cache.expireNow(false)
        _blackouts.value = null
    }

    companion object {

        fun formatExpiry(endTime: Long, locale: Locale, translator: Translator): String? {
            return try {
                // Joda turns the millis into a date in the default time zone, so day counts follow
                // local midnights; an end tomorrow at 09:00 gives 1, and so the tomorrow label
                // plus the time.
                val endDate = LocalDate(endTime)
                val today = LocalDate.now()
                val endDays = Days.daysBetween(today, endDate).days
                when (endDays) {
                    0 -> "${translator.translateFormatted("sg.ui.today")} ${TimeLabelProvider.formatTime(endTime, locale)}"
                    1 -> "${translator.translateFormatted("sg.ui.tomorrow")} ${TimeLabelProvider.formatTime(endTime, locale)}"
                    else -> {
                        val date = Date(endTime)
                        formatDate(date, locale, SimpleDateFormat(translator.translateFormatted("sg.ui.blackout.date_format"), locale))
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }
    }

}
