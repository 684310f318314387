package app.telrofen.session

import android.os.SystemClock
import androidx.media3.common.Format
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.upstream.BandwidthMeter
import app.factory.MsqBouquetController
import app.prefs.AppPreferences
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import debug.DebugViewAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import messaging.MessageQueue
import java.io.IOException

/**
 * Collects the quality-of-service figures of one player session: time to first frame, buffering
 * count and time, bitrate switches, dropped frames, load errors and the network bandwidth samples.
 * The running figures are exposed as [stats]; when the player-number debug option is on, every
 * notable change is also written to the debug overlay.
 */
@UnstableApi
class ExpertModeStatsController(
    private val messageQueue: MessageQueue,
    private val sharedPrefs: AppPreferences,
    private val scope: CoroutineScope,
    private val msqBouquetController: MsqBouquetController,
    private val debugViewAdapter: DebugViewAdapter
) : AnalyticsListener, BandwidthMeter.EventListener {

    data class Stats(
        val mediaUrlRequestTimeMs: Long = 0,
        val startupTimeMs: Long = -1,
        val bufferingCount: Int = 0,
        val bufferingTimeMs: Long = 0,
        val videoBitrate: Int = Format.NO_VALUE,
        val bitrateSwitches: Int = 0,
        val droppedFrames: Int = 0,
        val loadErrors: Int = 0,
        val bandwidthEstimate: Long = 0,
        val bytesLoaded: Long = 0,
        val lastPositionMs: Long = 0,
        val availableVideoTracks: Int = 0,
        val ended: Boolean = false
    )

    private val _stats = MutableStateFlow(Stats())
    val stats: StateFlow<Stats> = _stats

    private var preparedAtMs = -1L
    private var bufferingStartMs = -1L

    fun setMediaUrlRequestTime(requestTimeMs: Long) {
        update { it.copy(mediaUrlRequestTimeMs = requestTimeMs) }
    }

    /** A new source was handed to the player: a new session starts. */
    fun onMediaSourcePrepared() {
        preparedAtMs = SystemClock.elapsedRealtime()
        bufferingStartMs = -1
        _stats.value = Stats(mediaUrlRequestTimeMs = _stats.value.mediaUrlRequestTimeMs)
        log("source prepared")
    }

    fun onBuffering(positionMs: Long) {
        if (bufferingStartMs < 0) bufferingStartMs = SystemClock.elapsedRealtime()
        update { it.copy(lastPositionMs = positionMs) }
    }

    /** The player can play; [paused] tells whether it waits for the user. */
    fun onReady(positionMs: Long, paused: Boolean) {
        val now = SystemClock.elapsedRealtime()
        val current = _stats.value
        if (current.startupTimeMs < 0 && preparedAtMs >= 0) {
            update { it.copy(startupTimeMs = now - preparedAtMs, lastPositionMs = positionMs) }
            log("first ready after ${now - preparedAtMs} ms${if (paused) " (paused)" else ""}")
        } else if (bufferingStartMs >= 0) {
            val stalled = now - bufferingStartMs
            update {
                it.copy(bufferingCount = it.bufferingCount + 1, bufferingTimeMs = it.bufferingTimeMs + stalled, lastPositionMs = positionMs)
            }
            log("rebuffered $stalled ms at $positionMs ms")
        }
        bufferingStartMs = -1
    }

    fun endSession(positionMs: Long) {
        update { it.copy(lastPositionMs = positionMs, ended = true) }
        log("session ended: ${_stats.value}")
    }

    /** The selector picked among [formats] (the playable video tracks of the current source). */
    fun onVideoTracksOffered(formats: List<Format>) {
        update { it.copy(availableVideoTracks = formats.size) }
    }

    override fun onBandwidthSample(elapsedMs: Int, bytesTransferred: Long, bitrateEstimate: Long) {
        update { it.copy(bandwidthEstimate = bitrateEstimate, bytesLoaded = it.bytesLoaded + bytesTransferred) }
    }

    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: androidx.media3.exoplayer.DecoderReuseEvaluation?
    ) {
        val previous = _stats.value.videoBitrate
        update {
            it.copy(videoBitrate = format.bitrate, bitrateSwitches = it.bitrateSwitches + if (previous == Format.NO_VALUE) 0 else 1)
        }
        log("video ${format.width}x${format.height} @ ${format.bitrate} bps")
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        update { it.copy(droppedFrames = it.droppedFrames + droppedFrames) }
    }

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        update { it.copy(loadErrors = it.loadErrors + 1) }
        log("load error ${loadEventInfo.uri}: ${error.message}")
    }

    // ---- the session calls of the player controller ----

    private var mediaUrl: MediaUrl? = null
    private var positionOf: () -> Long = { _stats.value.lastPositionMs }
    private var sessionAsset: ShortAsset? = null
    private var sessionStartMs = -1L
    private var pausedAtMs = -1L

    /** Pauses, seeks and errors of the running session, next to the figures in [stats]. */
    var pauseCount = 0
        private set
    var pausedTimeMs = 0L
        private set
    var seekCount = 0
        private set
    var lastError: OSDData? = null
        private set

    /** The stream now being played; [position] reads the player's position for the reports. */
    fun setMediaUrl(mediaUrl: MediaUrl, position: () -> Long) {
        this.mediaUrl = mediaUrl
        positionOf = position
        log("media url ${mediaUrl.url} (${mediaUrl.mediaType})")
    }

    fun isSessionActive(): Boolean = sessionAsset != null && !_stats.value.ended

    /** Starts counting for [asset] at [startTimeMs] (epoch ms), forgetting the previous session. */
    fun startSession(startTimeMs: Long, asset: ShortAsset) {
        sessionAsset = asset
        sessionStartMs = startTimeMs
        pauseCount = 0
        pausedTimeMs = 0L
        seekCount = 0
        lastError = null
        pausedAtMs = -1L
        _stats.value = Stats(mediaUrlRequestTimeMs = _stats.value.mediaUrlRequestTimeMs)
        log("session started for ${asset.id}")
    }

    fun onSeek() {
        seekCount++
        log("seek from ${positionOf()} ms")
    }

    fun onPause(positionMs: Long) {
        if (pausedAtMs >= 0) return
        pausedAtMs = SystemClock.elapsedRealtime()
        pauseCount++
        update { it.copy(lastPositionMs = positionMs) }
    }

    fun onResume(positionMs: Long) {
        if (pausedAtMs >= 0) pausedTimeMs += SystemClock.elapsedRealtime() - pausedAtMs
        pausedAtMs = -1L
        update { it.copy(lastPositionMs = positionMs) }
    }

    /** An error shown to the user ([translatedLabel]) with its report. */
    fun reportError(translatedLabel: String?, error: OSDData) {
        lastError = error
        log("error ${error.errorCode}: ${translatedLabel ?: error.translatedErrorText} at ${positionOf()} ms")
    }

    private inline fun update(change: (Stats) -> Stats) {
        _stats.value = change(_stats.value)
    }

    private fun log(message: String) {
        if (!sharedPrefs.isPlayerNumberDebug()) return
        scope.launch { debugViewAdapter.addMessage("[stats] $message") }
    }
}
