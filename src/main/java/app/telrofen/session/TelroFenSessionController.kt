package app.telrofen.session

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSourceEventListener

import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.Break
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

import concurrency.CoroutineBuilders
import concurrency.Dispatchers

import account.TelroFenManager

import heartbeat.HeartbeatTokenUseCase

import tv.broadpeak.telrofen.session.streaming.StreamingSession

/**
 * Smart-lib session handling on top of [TelroFenManager]: release, URL resolution,
 * event-listener and streaming-session creation, stats and progress reporting.
 */
@UnstableApi
class TelroFenSessionController(
    private val telroFenManager: TelroFenManager,
    private val heartbeatTokenUseCase: HeartbeatTokenUseCase,
) {
    /**
     * Set only by initStatsLibs and never cleared, not even by release, so the stats libs are
     * initialized at most once per controller.
     */
    private var isStatsLibsInitialized = false

    /** Releases the heartbeat token use case and the smart-lib manager. */
    fun release() {
        heartbeatTokenUseCase.release()
        telroFenManager.release()
    }

    /** Ad breaks of the manager's current ad data, if any. */
    fun getAdBreaks(): List<Break>? = telroFenManager.currentAdData()?.adsTimestampList

    fun computeStopMarker(contentDuration: Long, isFinished: Boolean): ShortStopMarker? =
        telroFenManager.stopMarker(contentDuration, isFinished)

    /**
     * Runs the request on the background dispatcher so the suspending caller's thread is not held;
     * null means no session URL came back.
     */
    private suspend fun fetchSessionToken(currentURL: String?, session: StreamingSession?): String? =
        CoroutineBuilders.runWithContext(Dispatchers.background()) {
            telroFenManager.requestSessionUrl(currentURL, session)
        }

    /** Resolves [currentURL] through the smart lib, falling back to [currentURL] when none comes back. */
    suspend fun resolveStreamUrl(currentURL: String?, session: StreamingSession? = null): String? {
        val tokenUrl = fetchSessionToken(currentURL, session)
        // A null token also tears down the session, before the fallback URL is handed back.
        if (tokenUrl == null) {
            // Stop whichever session bound, if any; otherwise fall back to global release.
            session?.stopStreamingSession() ?: telroFenManager.release()
        }
        // The result is null only when the token and currentURL are both null.
        return tokenUrl ?: currentURL
    }

    /** Initializes the stats libs only once. */
    fun initStatsLibs() {
        if (!isStatsLibsInitialized) {
            telroFenManager.initStatsLibs()
            isStatsLibsInitialized = true
        }
    }

    fun isTelroFenActive(): Boolean = telroFenManager.isActive()

    /** Creates the event listener, blocking until the manager returns it. */
    fun createEventListener(
        player: ExoPlayer,
        assetMediaUrl: AssetMediaUrl,
        callback: TelroFenManager.AdsCallback? = null,
    ): MediaSourceEventListener =
        CoroutineBuilders.runBlockingCall {
            telroFenManager.createEventListener(player, assetMediaUrl, callback)
        }

    /**
     * Blocks the calling thread like createEventListener; the result is null whenever the manager
     * returns no session.
     */
    fun createStreamingSession(
        player: ExoPlayer,
        assetMediaUrl: AssetMediaUrl,
        callback: TelroFenManager.AdsCallback?,
    ): StreamingSession? =
        CoroutineBuilders.runBlockingCall {
            telroFenManager.createStreamingSession(player, assetMediaUrl, callback)
        }

    /**
     * The timestamp may be null; both values are passed through unchanged.
     */
    fun reportProgress(streamProgress: Long, streamTimeStamp: Long?) {
        telroFenManager.reportProgress(streamProgress, streamTimeStamp)
    }

    fun bindSessionId(id: String?) {
        telroFenManager.setSessionId(id)
    }

    /**
     * Converts a bookmark position through the manager, which decides the mapping.
     */
    fun toStreamPosition(positionInBookmark: Long): Long =
        telroFenManager.toStreamPosition(positionInBookmark)

    fun resetSession() {
        telroFenManager.resetSession()
    }
}
