/*
 * Tracks playback progress of one asset and turns it into stop markers. These are cached in
 * preferences on each timer tick and stored through the markers controller for online content or
 * the downloads DAO for downloaded content. startTracking records the asset, position, duration
 * and end threshold, then either starts the countdown and persists a first marker or, when already
 * tracking, restarts the countdown and refreshes the cache. Ticks advance the cached position, and
 * when the countdown finishes or stopTracking runs, finishStopMarker turns the cached marker into
 * a stored one. All paths share the mutable fields below, with stores launched on the given scope.
 */
package app.di.downloads

import android.util.Log
import app.prefs.AppPreferences
import app.prefs.isPlayable
import app.factory.MarkersController
import app.di3.AppDependencies
import app.telrofen.session.TelroFenSessionController
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.timer.PausableCountDownTimer
import app.downloads.DownloadsDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class StopMarkerController(
    private val dp: AppDependencies,
    private val markersController: MarkersController,
    private val scope: CoroutineScope,
    private val downloadsDaoAccess: DownloadsDao,
    private val playbackStatistics: TelroFenSessionController,
    sharedPrefs: AppPreferences,
) {
    companion object {
        private const val TAG = "StopMarkerController"

        /**
         * Milliseconds; 300 seconds, used when preferences hold no send interval.
         */
        private const val EVENTS_DELAY_SEND_DEFAULT = 300 * 1_000
        /**
         * Milliseconds between saves, and also the amount each cached marker position is moved
         * forward.
         */
        private const val EVENTS_DELAY_SAVE = 10_000

        private val STOP_MARKER_TIME_RESTRICTION_MS = TimeUnit.SECONDS.toMillis(30)
    }

    private var tvapiAssetID: String? = null
    private var startTime: Long = 0
    private var duration: Long = 0
    /**
     * Distance from the end, in ms, within which a position counts as finished; reset on each
     * startTracking with a usable id.
     */
    private var nextAssetThreshold: Long = STOP_MARKER_TIME_RESTRICTION_MS
    /**
     * True from the first startTracking with a usable id until stopTracking; decides whether
     * startTracking starts fresh or restarts.
     */
    private var timerSet = false
    /**
     * Routes stores to the markers controller when true and to the downloads DAO when false.
     */
    private var isOnlineContent = true
    private var savedStopMarker: ShortStopMarker? = null
    /**
     * The preference is in seconds, so 60 becomes 60_000 ms; null falls back to the default.
     */
    private val eventsDelaySend =
        sharedPrefs.getStopMarkerSendIntervalSeconds()?.times(1000L)?.toInt() ?: EVENTS_DELAY_SEND_DEFAULT

    /**
     * True when there is no usable id, in which case startTracking stops early.
     */
    private val selectedAssetId
        get() = tvapiAssetID.isNullOrBlank()

    private val countdownTimer = object : PausableCountDownTimer(
        eventsDelaySend,
        EVENTS_DELAY_SAVE,
    ) {
        // Stores the cached marker and starts again, so a store repeats every eventsDelaySend
        // while tracking.
        override fun onFinish() {
            finishStopMarker()
            start()
        }

        override fun onTick(millisUntilFinished: Long) {
            reportStopMarker()
        }
    }

    /**
     * While TelroFen is active, a newly computed TelroFen marker takes precedence; the marker kept
     * from the last finish is only a fallback.
     */
    private fun resolveStopMarker(position: Long, duration: Long, isFinished: Boolean): ShortStopMarker {
        return if (playbackStatistics.isTelroFenActive()) {
            playbackStatistics.computeStopMarker(duration, isFinished)
                ?: savedStopMarker
                ?: createShortStopMarker(position, duration, isFinished)
        } else {
            createShortStopMarker(position, duration, isFinished)
        }
    }

    /**
     * Returns null until an asset id is set. When isFinished is null it is derived: with duration
     * 3_600_000, threshold 30_000 and position 3_575_000 the remaining 25_000 is within the
     * threshold, so the marker is finished; a zero duration never counts as finished.
     */
    private fun createTvApiStopMarker(position: Long, isFinished: Boolean? = null): TvApiStopMarker? {
        val assetId = tvapiAssetID ?: return null

        val isFinishedValue = isFinished
            ?: (duration > 0L && duration - position <= nextAssetThreshold)

        val stopMarker = TvApiStopMarker(
            assetId = assetId,
            stopMarker = resolveStopMarker(
                position = position,
                duration = duration,
                isFinished = isFinishedValue,
            ),
        )

        return stopMarker
    }

    private fun createShortStopMarker(position: Long, duration: Long, isFinished: Boolean): ShortStopMarker {
        val highLevelStopMarker = playbackStatistics.computeStopMarker(duration, isFinished)

        // The TelroFen-computed marker wins; the plain one is only a fallback.
        return highLevelStopMarker ?: ShortStopMarker(
            position = position,
            duration = duration,
            finished = isFinished,
        )
    }

    private fun hasAssetId(stopMarker: TvApiStopMarker?): Boolean {
        return !stopMarker?.assetId.isNullOrBlank()
    }

    /**
     * Writes a marker at startTime when tracking begins; downloaded content only gets its position
     * updated.
     */
    private suspend fun persistStopMarker() {
        val stopMarker = createTvApiStopMarker(
            position = startTime,
            isFinished = null,
        )

        val assetId = tvapiAssetID
        val marker = stopMarker
        if (assetId != null && marker != null) {
            if (isOnlineContent) {
                markersController.updateStopMarker(assetId, marker.stopMarker)
            } else {
                downloadsDaoAccess.updateStopMarkerPosition(marker.stopMarker.position, assetId)
            }
        }
    }

    /**
     * Moves the cached position forward by EVENTS_DELAY_SAVE from the last cached marker of the
     * same asset, or from startTime otherwise: starting at 60_000, successive calls cache 70_000,
     * 80_000 and so on. The finished flag falls back to the cached one, then to the threshold
     * rule.
     */
    private fun reportStopMarker(isFinished: Boolean? = null) {
        if (!tvapiAssetID.isNullOrBlank()) {
            val cachedStopMarker = dp.sharedPrefs.getLastStopMarker()
            val progressPosition = if (cachedStopMarker != null && cachedStopMarker.assetId == tvapiAssetID) {
                cachedStopMarker.stopMarker.position
            } else {
                startTime
            }

            val stopMarker = createTvApiStopMarker(
                position = progressPosition + EVENTS_DELAY_SAVE,
                isFinished = isFinished ?: cachedStopMarker?.stopMarker?.finished,
            )
            stopMarker?.let { dp.sharedPrefs.setLastStopMarker(it) }
        }
    }

    /**
     * Downloaded content keeps only the position; for online content a null result from
     * addStopMarker is simply not logged.
     */
    suspend fun storeStopMarker(assetId: String, stopMarker: ShortStopMarker) {
        if (!isOnlineContent) {
            downloadsDaoAccess.updateStopMarkerPosition(stopMarker.position, assetId)
        } else {
            val result = markersController.addStopMarker(assetId, stopMarker)
            if (result != null) {
                Log.d(TAG, "StopMarker added correctly.")
            }
        }
    }

    fun startTracking(
        asset: ShortAsset? = null,
        startPosition: Long,
        totalDuration: Long,
        nextThreshold: Long? = null,
        assetId: String? = null,
    ) {
        // An explicit assetId marks downloaded content; this is set even when the call then
        // returns early.
        isOnlineContent = assetId == null

        if (isOnlineContent && asset != null && !asset.isPlayable) return

        scope.launch {
            tvapiAssetID = asset?.id ?: assetId

            // Without a non-blank id nothing is tracked and the timer state stays as it was.
            if (selectedAssetId) {
                return@launch
            }

            nextAssetThreshold = nextThreshold ?: STOP_MARKER_TIME_RESTRICTION_MS
            startTime = startPosition
            duration = totalDuration

            // The first call drops the marker kept from the last finish, so resolveStopMarker
            // cannot fall back to it for this asset.
            if (!timerSet) {
                savedStopMarker = null
                timerSet = true
                countdownTimer.start()
                persistStopMarker()
            } else {
                // Later calls restart the full send interval and only cache a marker 10 s past the
                // new start position instead of storing one.
                countdownTimer.cancel()
                countdownTimer.start()

                val updatedStopMarker = createTvApiStopMarker(
                    position = startPosition + EVENTS_DELAY_SAVE,
                    isFinished = null,
                )
                updatedStopMarker?.let { dp.sharedPrefs.setLastStopMarker(it) }
            }
        }
    }

    fun stopTracking(progress: Long) {
        if (timerSet) {
            countdownTimer.cancel()
            // Kept so resolveStopMarker can reuse it while TelroFen is active.
            savedStopMarker = finishStopMarker(progress = progress)
        }
        timerSet = false
    }

    fun isCountdownRunning() = countdownTimer.isRunning()

    fun resumeCountdown() {
        if (timerSet && countdownTimer.isPaused()) countdownTimer.start()
    }

    fun pauseCountdown() {
        if (timerSet && !countdownTimer.isPaused()) countdownTimer.pause()
    }

    /**
     * Works from the cached marker rather than the live fields and returns null when no cached
     * marker with an asset id exists. Without progress, the position is the cached one plus
     * EVENTS_DELAY_SAVE.
     */
    fun finishStopMarker(progress: Long? = null): ShortStopMarker? {
        val stopMarker = dp.sharedPrefs.getLastStopMarker()
        if (!hasAssetId(stopMarker)) return null

        var position = progress ?: ((stopMarker?.stopMarker?.position ?: 0L) + EVENTS_DELAY_SAVE)
        var isFinished = stopMarker?.stopMarker?.finished ?: false

        val stopRealAssetId = stopMarker?.assetId
        val stopDuration = stopMarker?.stopMarker?.duration?.toLong()
        val result = if (stopRealAssetId != null && stopDuration != null) {
            // Close enough to the end: store the marker as finished
            if (stopDuration > 0L && stopDuration - position <= nextAssetThreshold) {
                position = -1
                isFinished = true
            }
            val result = resolveStopMarker(position, stopDuration, isFinished)
            val finalPosition = position
            val finalIsFinished = isFinished
            // Storing runs later on the scope while the resolved marker is returned at once. A
            // finished marker clears the cache; otherwise the cache is replaced by a marker at the
            // new position, built with the live duration.
            scope.launch {
                storeStopMarker(stopRealAssetId, result)
                val playbackState = if (finalIsFinished) null
                else createTvApiStopMarker(finalPosition, null)
                dp.sharedPrefs.setLastStopMarker(playbackState)
            }
            savedStopMarker = result
            result
        } else {
            null
        }
        return result
    }

    fun onPlaybackEnded() {
        // Only caches a finished marker; it is stored by the next finishStopMarker.
        reportStopMarker(isFinished = true)
    }
}
