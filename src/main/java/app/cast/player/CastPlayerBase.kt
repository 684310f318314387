/*
 * Implements PlayerController for cast sessions: shared flows expose receiver state, and most
 * local-player members are answered with no-ops, null, false or fixed values. Subclasses supply
 * the receiver operations, such as casting, pausing, seeking in milliseconds and default stream
 * types, which this class calls from seekBy, restart and resolveStreamType. It also turns asset
 * ids into CastAsset values through tvApiTransaction, and republishes the start data on a 1.5
 * second ticker. currentlyPlayingAsset, lastProgress, lastDuration and the ticker job are state
 * shared between these paths: startCasting replaces the job, and reset cancels it and clears the
 * rest.
 */
package app.cast.player

import android.content.Context

import androidx.media3.exoplayer.ExoPlayer

import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

import app.stopmarker.Transaction

import app.cast.CastDevicesRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import app.prefs.getChannelIdIfPresent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import app.player.request.ShortAssetData

import java.util.concurrent.TimeUnit

import app.timing.tickerFlow

import analytics.AmplitudeParams as AmplitudeParamsInterface

import stream.streamTypeFor

import playback.ChannelChange

import castmessages.AdsCastData
import castmessages.CuePoints
import castmessages.FfRestrictions

import app.di.downloads.PlayerState

import app.tracks.AudioTrack

import app.player.PlayerController
import app.player.PlayerController.PlaybackRecoverReason

import app.telrofen.session.ExpertModeStatsController

import account.TelroFenManager

import mirror.MirrorHandler

/**
 * Shared player state and casting helpers for cast player implementations.
 */
abstract class CastPlayerBase(
    protected val scope: CoroutineScope,
    private val mirrorHandler: MirrorHandler,
    protected val tvApiTransaction: Transaction,
    protected val castDevicesRepository: CastDevicesRepository
) : PlayerController {

    /**
     * Each mutable flow below is re-exposed further down as a read-only Flow, so observers get the
     * values without the emit API.
     */
    protected val mutableAdsCastDataEvent = MutableStateFlow<AdsCastData?>(null)
    /**
     * With replay = 0, asset data emitted while nobody collects is dropped, and a late collector
     * sees only the next ticker emission.
     */
    protected val mutablePlayerAssetData = MutableSharedFlow<ShortAssetData?>(replay = 0)
    /**
     * Replay 1 keeps the latest track list, and getTrackGroups reads that cache directly; until
     * the first emission it holds nothing.
     */
    protected val mutableMediaTrackData = MutableSharedFlow<ArrayList<AudioTrack>>(replay = 1)
    /**
     * Replay 1 lets new collectors get the current restriction; resetRestrictionsAndTracks clears
     * it by emitting null rather than leaving the last value cached.
     */
    protected val mutableFfRestrictions: MutableSharedFlow<FfRestrictions?> = MutableSharedFlow(replay = 1)
    protected val mutableAdsStreamIntervals = MutableSharedFlow<List<StreamInterval>>(replay = 1)
    protected val mutableCuePointsDataEvent = MutableStateFlow<CuePoints?>(null)
    val adsCastDataEvent: Flow<AdsCastData?> = mutableAdsCastDataEvent
    val playerAssetData: Flow<ShortAssetData?> = mutablePlayerAssetData
    val mediaTrackData: Flow<ArrayList<AudioTrack>> = mutableMediaTrackData
    val cuePointsDataEvent: Flow<CuePoints?> = mutableCuePointsDataEvent
    val ffRestrictions: Flow<FfRestrictions?> = mutableFfRestrictions
    val adsStreamIntervals: Flow<List<StreamInterval>> = mutableAdsStreamIntervals

    /**
     * This is the only player flow here held as MutableStateFlow; the next three are typed as
     * StateFlow, are never written in this class, and keep their initial values.
     */
    private val playerStateFlow = MutableStateFlow(PlayerState.IDLE)
    private val playerErrorsStateFlow: StateFlow<OSDData> = MutableStateFlow(OSDData(""))
    private val expertModePlayerStateFlow: StateFlow<PlayerState> = MutableStateFlow(PlayerState.IDLE)
    private val recoveryStateFlowFlow: StateFlow<PlaybackRecoverReason> = MutableStateFlow(PlaybackRecoverReason.NONE)
    private var continueFromPinResult = false
    /**
     * seekBy reads this to pick its base position, and reset sets it back to null.
     */
    var currentlyPlayingAsset: CastAsset? = null
    private var expertModeStatsController: ExpertModeStatsController? = null
    abstract fun isLiveStream(): Boolean
    abstract fun getDefaultStreamType(): StreamType?
    abstract fun getCurrentAsset(): CastAsset?
    abstract val streamPosition: Long?
    private var disallowFastForward = false
    /**
     * These back progress and duration, and reset zeroes both.
     */
    var lastProgress: Long = 0L
    var lastDuration: Long = 0L
    override val progress: Long get() = lastProgress
    override val duration: Long get() = lastDuration
    /**
     * Holds the ticker collection started by startCasting, so that a later startCasting or reset
     * can cancel it.
     */
    private var job: Job? = null


    override val playbackControls: ExpertModeStatsController?
        get() = expertModeStatsController

    abstract fun startCasting(
        currentAsset: CastAsset,
        stopMarker: ShortStopMarker?,
        onError: (CastAsset, GenericErrorResponse) -> Unit,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?,
        doAfterSuccess: () -> Unit
    )

    /**
     * restart calls this with force = false and the default no-op doOnRestart.
     */
    abstract fun togglePause(force: Boolean, doOnRestart: () -> Unit = {})

    abstract fun setMediaTracks(setTracks: (ArrayList<AudioTrack>) -> Unit)

    abstract fun getPlaylistParam(): String?

    abstract fun loadAsset(castAsset: CastAsset)

    abstract fun pausePlayback()

    abstract fun setActiveTracks(ids: LongArray)

    /**
     * The empty overrides have no effect while casting; the receiver side is driven only through
     * the abstract members.
     */
    override fun setRestriction(restriction: Int) {}

    override fun loadMediaUrl(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        adsCallback: TelroFenManager.AdsCallback,
        recoverReason: PlaybackRecoverReason?,
        amplitudeParamsInterface: AmplitudeParamsInterface?
    ) {
    }

    override suspend fun loadNewMediaUrl(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        recoverReason: PlaybackRecoverReason?,
        adsCallback: TelroFenManager.AdsCallback,
        amplitudeParamsInterface: AmplitudeParamsInterface?
    ) {
    }

    override fun playAsset(asset: ShortAsset) {}

    override fun skipAd() {}

    /**
     * The Int is widened to milliseconds and passed on as is, with no clamping.
     */
    override fun seekTo(newProgress: Int) {
        seekToMillis(newProgress.toLong())
    }

    // For a past programme on a live channel the position is measured from the programme start.
    override fun seekBy(deltaSeek: Long) {
        // Copying the property into a local lets the null check and the smart cast hold for the
        // rest of the method.
        val currentAsset = currentlyPlayingAsset
        var progress: Long? = null
        if (currentAsset != null) {
            val castAsset = currentAsset.asset
            // Any asset that is not a PastAsset gives null here and takes the plain progress
            // branch.
            val timeShift = castAsset as? PastAsset
            // The base position is the time elapsed since the programme started, before deltaSeek. For
            // example, if now is 1,000,000 and startTime is 400,000, the base is 600,000.
            progress = if (currentAsset.streamType == StreamType.LIVE_TV && timeShift != null) {
                now - timeShift.startTime
            } else {
                this.progress
            }
        }
        // No clamping is done: a base of 600,000 with deltaSeek 30,000 seeks to 630,000, while a
        // progress of 5,000 with deltaSeek -10,000 passes -5,000 to seekToMillis.
        seekToMillis((progress ?: this.progress) + deltaSeek)
    }

    override fun seekToPosition(position: Long) {
    }

    override fun setFastForwardIntervals(ffIntervals: List<StreamInterval>) {}


    override fun setAutoPlay(disallowFastForward: Boolean) {
        this.disallowFastForward = disallowFastForward
    }

    override fun selectTrack(track: AudioTrack?) {}

    override fun setMuted(continueFromPinResult: Boolean) {
        this.continueFromPinResult = continueFromPinResult
    }

    /**
     * The mutable flow itself is returned, so callers can both observe and set the player state.
     */
    override fun observePlaybackEvents(): MutableStateFlow<PlayerState> {
        return playerStateFlow
    }

    override fun observeErrors(): StateFlow<PlaybackRecoverReason> {
        return recoveryStateFlowFlow
    }

    override fun observeOsd(): StateFlow<OSDData> {
        return playerErrorsStateFlow
    }

    override fun observeAdEvents(): StateFlow<PlayerState> {
        return expertModePlayerStateFlow
    }

    fun restart() {
        togglePause(false)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {}

    override fun release() {}

    override fun dispose() {}

    override fun skipIntro() {}

    override fun hasNextItem(): Boolean = false

    override suspend fun fetchChannel(channelId: String, direction: ChannelChange.ChannelDirection): ShortChannel? {
        return null
    }

    override fun setQualityListener(onQualityChanged: (Int, Int) -> Unit) {}

    override fun dismissError() {}

    /**
     * Always true, because every instance of this class controls a remote receiver.
     */
    override fun isCastingActive(): Boolean {
        return true
    }

    override val mediaPlayer: ExoPlayer? get() = null

    /**
     * Any read throws, so callers must use mediaPlayer, which is null, or check isCastingActive
     * first.
     */
    override val player: ExoPlayer get() = throw UnsupportedOperationException("No local player while casting")

    /**
     * Labels come back in the same order as getTrackGroups.
     */
    override fun getTrackLabels(): List<String> =
        getTrackGroups().map { it.label }

    /**
     * The replay cache holds at most one list, so lastOrNull is that list, or an empty list before
     * any emission.
     */
    override fun getTrackGroups(): List<AudioTrack> =
        mutableMediaTrackData.replayCache.lastOrNull().orEmpty()

    /**
     * The subclass default wins, and streamTypeFor is consulted only when getDefaultStreamType
     * returns null.
     */
    private fun resolveStreamType(shortAsset: ShortAsset): StreamType {
        return getDefaultStreamType() ?: streamTypeFor(shortAsset, isLiveStream())
    }

    abstract fun stopCasting()

    override fun disconnect() {
    }

    override val stopMarker: ShortStopMarker? get() = null

    abstract fun getStreamUrl(): String?

    suspend fun resetRestrictionsAndTracks() {
        mutableFfRestrictions.emit(null)
        mutableMediaTrackData.emit(arrayListOf())
    }

    /**
     * Returns null when the vod has no seriesId or the series fetch fails, so the caller can fall
     * back. Otherwise it writes the series title into vod in place and builds a VOD CastAsset with
     * no channel.
     */
    private suspend fun attachSeriesTitle(vod: ShortVod, requestLoadForPlaylist: String?): CastAsset? {
        val seriesId = vod.seriesId ?: return null
        val seriesShortAsset = fetchShortAsset(seriesId) ?: return null

        vod.seriesTitle = seriesShortAsset.title

        return CastAsset(
            vod,
            null,
            seriesShortAsset,
            StreamType.VOD,
            requestLoadForPlaylist
        )
    }

    /**
     * Can make up to four sequential getAsset calls: the asset, its channel, its series, and the
     * series again in attachSeriesTitle.
     */
    suspend fun loadAssetFor(
        assetId: String,
        type: StreamType?,
        playlistParam: String?
    ): CastAsset? {
        // Returns null when the asset itself cannot be fetched.
        val shortAsset = fetchShortAsset(assetId) ?: return null
        // An explicit type wins over the resolved default.
        val finalStreamType = type ?: resolveStreamType(shortAsset)

        val channel = shortAsset as? ShortChannel
        // A channel asset is its own channel. For other assets, the channel id from
        // getChannelIdIfPresent is fetched, and the result is kept only if it is a ShortChannel.
        val channelId = if (channel != null) channel else shortAsset.getChannelIdIfPresent()?.let { fetchShortAsset(it) }
        // Only an EpisodeAsset with a seriesId leads to a series lookup; every other asset gets a
        // null series.
        val series = (shortAsset as? EpisodeAsset)?.seriesId?.let { fetchShortAsset(it) }
        // For a channel, the asset becomes channel.now, or the channel itself when that is null.
        val resultData = CastAsset(
            channel?.now ?: shortAsset,
            channelId as? ShortChannel,
            series,
            finalStreamType,
            playlistParam
        )

        val asset = resultData.asset
        // A ShortVod with hasSeries is replaced by the attachSeriesTitle result, which always uses
        // StreamType.VOD and drops the channel, even if type said otherwise; resultData is kept
        // only when that result is null.
        return if (asset is ShortVod && asset.hasSeries)
            attachSeriesTitle(asset, playlistParam) ?: resultData
        else
            resultData
    }

    protected fun getCastDeviceId() = castDevicesRepository.getDeviceId()

    abstract fun seekToMillis(timeMills: Long)

    abstract fun pauseCasting()


    /**
     * The data extension on the transaction result supplies the asset, and a null there makes
     * loadAssetFor and attachSeriesTitle return null or fall back.
     */
    private suspend fun fetchShortAsset(tvapiId: String): ShortAsset? {
        val result = tvApiTransaction.getAsset(tvapiId)
        return result.data
    }

    abstract fun runAfterResume(doAfterOnResumeController: () -> Unit)

    override suspend fun startCasting(
        asset: ShortAsset,
        stopMarker: ShortStopMarker?,
        isLive: Boolean,
        startingPoint: PlayerStartingPoint,
        playlistParam: String,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?
    ) {
        // Cancelling first means only one ticker publishes at a time, and every call restarts the
        // cycle with the new arguments.
        job?.cancel()
        // Publishes the asset data each time the delay flow emits.
        job = scope.launch {
            tickerFlow(1500L, TimeUnit.MILLISECONDS).collect {
                // A new ShortAssetData is built on each tick from the arguments captured at call
                // time. It keeps repeating until reset, the next startCasting, or cancellation of
                // scope.
                mutablePlayerAssetData.emit(
                    ShortAssetData(
                        asset,
                        stopMarker,
                        isLive,
                        shouldPause,
                        pausePosition,
                        startingPoint,
                        playlistParam,
                        preferredSubtitles,
                        preferredAudio
                    )
                )
            }
        }
    }

    // ---- members of the PlayerController contract the cast player answers from the receiver's state ----

    /** Follows [isPlayingFlow] from the first observer on (one collector for all observers). */
    private val isPlayingState: StateFlow<Boolean?> by lazy {
        // The default lazy mode is synchronized, so even concurrent first calls start a single
        // collector in scope; the value stays null until isPlayingFlow emits.
        MutableStateFlow<Boolean?>(null).also { state -> scope.launch { isPlayingFlow.collect { state.value = it } } }
    }

    /** Whether the receiver plays. */
    override fun observeIsPlaying(): StateFlow<Boolean?> = isPlayingState

    /** Forgets the asset data published for the last cast asset. */
    override fun reset() {
        // The ticker is cancelled first so no further asset data goes out. After the zeroing,
        // progress reads 0 and seekBy(30,000) with no current asset seeks to 30,000.
        job?.cancel()
        currentlyPlayingAsset = null
        lastProgress = 0L
        lastDuration = 0L
    }

    /** The receiver keeps its own stop markers; the sender records the last known position. */
    override fun reportCurrentPosition() {
        lastProgress = progress
    }

    companion object {
        private const val CAST_DELAY_MILLIS = 1500L
    }
}
