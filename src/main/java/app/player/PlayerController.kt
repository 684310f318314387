/*
 * Declares the playback contract used on top of MediaController and PlayerLifecycle. It covers the
 * ExoPlayer instances and current progress, duration and play state. It also defines StateFlow
 * streams for OSD, ads, playback, playing and error state. Commands cover loading media, seeking,
 * casting, channel switching, ads and player sizing. PlaybackRecoverReason lists the recovery
 * reasons that observeErrors emits and that loadMediaUrl and loadNewMediaUrl accept.
 */
package app.player

import account.TelroFenManager as AdsManager
import analytics.AmplitudeParams
import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import app.di.downloads.PlayerState
import app.telrofen.session.ExpertModeStatsController
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MSQAssetParams
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import kotlinx.coroutines.flow.StateFlow as m0_2
import mediacontrol.MediaController
import playback.ChannelChange
import playback.PlayerLifecycle
import playback.PlayerMode
import playback.PlayerSize

interface PlayerController : MediaController, PlayerLifecycle {

    /**
     * Nullable form of the player, while player below is declared non-null.
     */
    val mediaPlayer: ExoPlayer?
    val player: ExoPlayer
    val playerType: PlayerTypes
    val progress: Long
    val playbackControls: ExpertModeStatsController?
    val duration: Long
    val isPlaying: Boolean
    val assetParams: MSQAssetParams
    val stopMarker: ShortStopMarker?

    enum class PlaybackRecoverReason {
        // observeErrors emits non-null values, so NONE is the only member that names no specific
        // failure.
        NONE,
        L3_SECURITY_LEVEL,
        CRYPTO_KEY_NOT_AVAILABLE,
        PERIOD_COUNT_MISMATCH,
        MEDIA_CODEC_VIDEO_DECODER_EXCEPTION,
        BEHIND_LIVE_WINDOW_FOR_TOO_LONG,
    }

    /**
     * Each observe method returns a StateFlow, so a new collector gets the current value at once;
     * the OSD and isPlaying streams may hold null.
     */
    fun observeOsd(): m0_2<OSDData?>
    fun observeAdEvents(): m0_2<PlayerState>
    fun observePlaybackEvents(): m0_2<PlayerState>
    fun observeIsPlaying(): m0_2<Boolean?>
    fun observeErrors(): m0_2<PlaybackRecoverReason>

    fun resumePlayback()
    fun updateProgress(streamProgress: Long)
    fun restartPlayback()
    fun dismissError()
    fun setEndTime(endTime: Long)
    fun skipIntro()
    fun dispose()
    /**
     * Plain call, unlike the suspending loadNewMediaUrl. Only context, assetMediaUrl and
     * adsCallback are required here.
     */
    fun loadMediaUrl(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        adsCallback: AdsManager.AdsCallback,
        recoverReason: PlaybackRecoverReason? = null,
        amplitudeParamsInterface: AmplitudeParams? = null
    )
    fun playById(id: String)
    fun stopPlayback()

    /**
     * accepts relative value
     */
    fun seekBy(deltaSeek: Long)
    fun isCastingActive(): Boolean
    fun setMuted(muted: Boolean)
    /**
     * Suspends. Only asset, stopMarker, isLive, startingPoint and playlistParam are required;
     * pause position and preferred subtitle and audio tracks default to none.
     */
    suspend fun startCasting(
        asset: ShortAsset,
        stopMarker: ShortStopMarker?,
        isLive: Boolean,
        startingPoint: PlayerStartingPoint,
        playlistParam: String,
        shouldPause: Boolean = false,
        pausePosition: Long? = null,
        preferredSubtitles: String? = null,
        preferredAudio: String? = null
    )
    fun setFastForwardIntervals(ffIntervals: List<StreamInterval>)
    fun disconnect()
    fun hasNextItem(): Boolean
    fun togglePlayPause()
    /**
     * Suspends, and callers must handle a null channel result.
     */
    suspend fun fetchChannel(channelId: String, direction: ChannelChange.ChannelDirection): ShortChannel?
    fun createPlayerData(mode: PlayerMode): PlayerData?
    fun skipAd()
    fun setPlayerType(type: PlayerTypes)
    fun getEventCue(asset: ShortAsset): EventTimelineCue?
    fun setAutoPlay(autoPlay: Boolean)
    fun showError(translatedLabel: String, errorOSD: OSDData)
    /**
     * recoverReason comes before adsCallback here, so callers that skip recoverReason must pass
     * adsCallback by name.
     */
    suspend fun loadNewMediaUrl(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        recoverReason: PlaybackRecoverReason? = null,
        adsCallback: AdsManager.AdsCallback,
        amplitudeParamsInterface: AmplitudeParams? = null
    )
    fun setPlayerSize(mode: PlayerMode, newPlayerSize: PlayerSize)
    fun playAsset(asset: ShortAsset)
    fun hideControls()
    fun reset()
    fun setRestriction(restriction: Int)

    fun clampPosition(position: Long): Long
    fun adjustPosition(position: Long): Long
    /**
     * Takes a position, unlike seekBy above, which takes a delta.
     */
    fun seekToPosition(position: Long)
    fun getCurrentPosition(): Long
    fun setQualityListener(onQualityChanged: (Int, Int) -> Unit)
}
