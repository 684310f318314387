// Stand-in for the manager around the streaming-session SDK (session URLs, ad breaks, stats); SDK not available.
package account

import android.app.Application
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.player.AdBlock
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.Break
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.prefs.SharedPrefs
import app.tvapi.DeviceInfo2
import flavor.FlavorConstants
import kotlinx.coroutines.CoroutineScope
import tv.broadpeak.telrofen.session.streaming.StreamingSession

/**
 * Keeps the current streaming session, its ad breaks and the last reported progress. Without
 * the SDK only the seeded [adSchedule] is inserted (none by default), so positions map one to one unless seeded.
 */
@UnstableApi
class TelroFenManager(
    private val application: Application,
    private val sharedPrefs: SharedPrefs,
    private val userDataProvider: UserDataProvider,
    private val deviceInfo: DeviceInfo2,
    private val scope: CoroutineScope,
    private val flavorConstants: FlavorConstants,
) {
    /** Told about ad playback by the player. */
    interface AdsCallback {
        fun onAdBreakStarted(adBreak: Break)
        fun onAdBreakEnded(adBreak: Break)
    }

    /** Ad information of the running session: the inserted breaks with their ads. */
    data class AdData(val adsTimestampList: List<Break>?, val adBlocks: List<AdBlock> = emptyList())

    companion object {
        /** The ad breaks the SDK's ad server puts in the next session's stream; none unless seeded (tests). */
        @Volatile var adSchedule: List<AdBlock> = emptyList()
    }

    private fun scheduledAdData() = AdData(adSchedule.map { Break(it.startPosition, it.endPosition) }, adSchedule)

    @Volatile private var session: StreamingSession? = null
    @Volatile private var sessionId: String? = null
    @Volatile private var adData: AdData? = null
    @Volatile private var lastProgress: Long = 0L
    @Volatile private var lastTimestamp: Long? = null
    @Volatile private var statsInitialized = false
    @Volatile private var loadedBytes: Long = 0L

    fun isActive(): Boolean = session?.isRunning == true

    fun currentAdData(): AdData? = adData

    fun initStatsLibs() {
        statsInitialized = true
    }

    fun setSessionId(id: String?) {
        sessionId = id
    }

    /** The URL tagged with the running session (or the given one), null when there is no URL. */
    fun requestSessionUrl(url: String?, streamingSession: StreamingSession?): String? {
        url ?: return null
        val active = streamingSession ?: session ?: return url
        return active.sessionUrl(url)
    }

    suspend fun createStreamingSession(player: ExoPlayer, assetMediaUrl: AssetMediaUrl, callback: AdsCallback?): StreamingSession? {
        session?.stopStreamingSession()
        val created = StreamingSession(sessionId ?: "${deviceInfo.getDeviceId()}-${System.currentTimeMillis()}")
        session = created
        adData = scheduledAdData()
        lastProgress = assetMediaUrl.initialPosition ?: 0L
        return created
    }

    /** Listener counting loaded media bytes for the session statistics. */
    suspend fun createEventListener(player: ExoPlayer, assetMediaUrl: AssetMediaUrl, callback: AdsCallback?): MediaSourceEventListener {
        adData = scheduledAdData()
        return object : MediaSourceEventListener {
            override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
                if (statsInitialized) loadedBytes += loadEventInfo.bytesLoaded
            }
        }
    }

    fun reportProgress(streamProgress: Long, streamTimeStamp: Long?) {
        lastProgress = streamProgress
        lastTimestamp = streamTimeStamp
    }

    /** Stop marker at the last reported content position (within the duration when that is known). */
    fun stopMarker(contentDuration: Long, isFinished: Boolean): ShortStopMarker? {
        if (session == null && lastProgress == 0L) return null
        val position = if (isFinished) contentDuration else toContentPosition(lastProgress).let { if (contentDuration > 0) it.coerceAtMost(contentDuration) else it }
        return ShortStopMarker(position = position, duration = contentDuration, finished = isFinished)
    }

    /** Adds the durations of ad breaks that start before the content position. */
    fun toStreamPosition(positionInBookmark: Long): Long {
        var position = positionInBookmark
        adData?.adsTimestampList.orEmpty().sortedBy { it.start }.forEach { if (it.start <= position) position += it.duration }
        return position
    }

    private fun toContentPosition(streamPosition: Long): Long =
        streamPosition - adData?.adsTimestampList.orEmpty().filter { it.end <= streamPosition }.sumOf { it.duration }

    fun resetSession() {
        session?.stopStreamingSession()
        session = null
        adData = null
        lastProgress = 0L
        lastTimestamp = null
    }

    fun release() {
        resetSession()
        sessionId = null
        loadedBytes = 0L
    }
}
