/*
 * Wraps a main ExoPlayer and a second "expert mode" ExoPlayer behind PlayerController, handling
 * loading, seeking, state, analytics and errors. loadMediaUrl cancels any pending load job and
 * launches loadNewMediaUrl, which builds a DRM-aware media source, attaches listeners, prepares
 * the chosen player and positions it. Playback-state callbacks then publish PlayerState values,
 * feed the stats controllers and start stop-marker tracking and the countdown timer. Every seek
 * passes through rewind and fast-forward rules built from the farthest position reached, the
 * fast-forward intervals and the preferences. Errors are checked in a fixed order and end either
 * in a recovery reason, read through observeErrors, or an OSD message.
 */
package app.player

import account.TelroFenManager
import android.content.Context
import android.media.MediaCodec
import android.net.ConnectivityManager
import android.os.Handler
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import app.amplitude.AmplitudeParams
import app.analytics2.AnalyticsTracker
import app.bandwidth.BandwidthMeter
import app.core.AnalyticsHolder
import app.core.AppComponents
import debug.DebugViewAdapter
import app.factory.MsqBouquetController
import app.fastforward.FfInterval
import app.fastforward.FfIntervalFinder
import app.fastforward.FfIntervalType
import app.favourites.FavouritesManager
import app.injection.player.StatsController
import app.network.NetworkReceiver
import app.player.PlayerController.PlaybackRecoverReason
import playback.ChannelChange.ChannelDirection
import playback.PlayerMode
import playback.PlayerSize
import app.prefs.AppPreferences
import app.prefs.getMaxBitrate
import app.prefs.isCellularBlocked
import app.prefs.isFastForwardLimited
import app.prefs.isLowBandwidth
import app.prefs.genresToJson
import app.prefs.getChannelTitleOrOwner
import app.prefs.getSeriesTitle2
import app.telrofen.session.ExpertModeStatsController
import app.telrofen.session.TelroFenSessionController
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.common.SourceOfDuration
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.TimelineCueType
import app.norvator.tv.norvator.model.player.isRestartFromPause
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.message_queue.query.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MSQAssetParams
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageQueryContext
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.playback.exo2.EventLogger
import app.stopmarker.FfIntervalMapper
import app.di.downloads.MediaSourceFactory
import app.di.downloads.PlaybackTimer
import app.di.downloads.PlayerState
import app.di.downloads.PlayerTimerListener
import app.di.downloads.StopMarkerController
import app.tracks.AudioTrack
import app.tracks.TrackSelectionController
import app.tracks.TrackSelector
import app.util.text.ActivityUtils
import app.utils.isNotNullOrEmpty
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.broadpeak.telrofen.session.streaming.StreamingSession

/**
 * Acts as the player listener for the main player and as the DRM event listener for each media
 * source it builds. The constructor only stores collaborators; init registers the listeners.
 */
@UnstableApi
class PlayerController2(
    private val playerData: PlayerData,
    private val bandwidthMeter: BandwidthMeter,
    private val trackSelector: TrackSelector,
    private val stopMarkerController: StopMarkerController,
    private val msqBouquetController: MsqBouquetController,
    private val scope: CoroutineScope,
    private val assetCuePoints: AssetCuePoints,
    private val playerTimerListener: PlayerTimerListener,
    statsControllerProvider: StatsController,
    private val analytics: AnalyticsTracker,
    private val playbackStatistics: TelroFenSessionController,
    private val sharedPrefs: AppPreferences,
    private val connectivityManager: ConnectivityManager,
    private val debugViewAdapter: DebugViewAdapter,
    private val trackSelectionController: TrackSelectionController,
    private val expertModePlayerData: PlayerData,
    private val favouritesManager: FavouritesManager

) : PlayerController, Player.Listener, DrmSessionEventListener {

    /**
     * Each player is taken once from its PlayerData holder. createPlayerData maps
     * PlayerMode.NORMAL to playerData and every other mode to expertModePlayerData.
     */
    override val player: ExoPlayer = playerData.getExoPlayer()
    private val expertModePlayer = expertModePlayerData.getExoPlayer()
    /**
     * expertModeStatsController follows the second player and statisticsController follows the
     * main one. Both get analytics and bandwidth events through the listeners added in init.
     */
    private val expertModeStatsController: ExpertModeStatsController =
        statsControllerProvider.getExpertModeStats()
    private val statisticsController: ExpertModeStatsController =
        statsControllerProvider.getStatistics()
    /**
     * State of the main player, written by onPlaybackStateChanged2 and the helpers it calls, and
     * read through observePlaybackEvents.
     */
    private val _playerStateFlow = MutableStateFlow(PlayerState.IDLE)

    private val playerStateFlow: StateFlow<PlayerState> = _playerStateFlow
    /**
     * State of the second player, written only by expertModeListener and exposed through
     * observeAdEvents.
     */
    private val _expertModePlayerStateFlow = MutableStateFlow(PlayerState.IDLE)
    private val expertModePlayerStateFlow: StateFlow<PlayerState> = _expertModePlayerStateFlow

    /**
     * Current on-screen message: a player error, a seek-blocked notice, or one with no error text
     * after reset and dispose.
     */
    private val _playerErrorsStateFlow = MutableStateFlow(OSDData(translatedErrorText = ""))
    private val playerErrorsStateFlow: StateFlow<OSDData> = _playerErrorsStateFlow

    /**
     * Recovery reason set by onPlayerError and handleDrmLicenseError and read through
     * observeErrors. Callers react when the value changes.
     */
    private val _recoveryStateFlowFlow = MutableStateFlow(PlaybackRecoverReason.NONE)
    private val recoveryStateFlowFlow: StateFlow<PlaybackRecoverReason> = _recoveryStateFlowFlow

    /**
     * Mirrors ExoPlayer's isPlaying through onIsPlayingChanged.
     */
    override val isPlayingFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Load coroutine launched by loadMediaUrl. Cancelling it stops an earlier load that has not
     * started yet or that is waiting at a suspension point.
     */
    private var job: Job? = null

    private val eventLogger = EventLogger()

    /**
     * Set by loadMediaUrl and read by the analytics, the seek rules, assetParams and the READY
     * handling.
     */
    private var currentAssetMediaUrl: AssetMediaUrl? = null
    private var currentAsset: ShortAsset? = null
    /**
     * Stays false until the first play-started event for a non-trailer. After that, the source
     * fields of the params are cleared and the current screen name is sent as the hero name.
     */
    private var playerInstanceAlreadySentEvent = false
    /**
     * DRM session manager returned for the most recently built media source.
     */
    private var drmManager: DrmSessionManager? = null
    /**
     * The loaded asset, expiring after the DRM refreshAfter seconds. While it has not expired,
     * onPlayerError may take the L3 low-resolution fallback; when it is null, that fallback is
     * never taken.
     */
    private var expirableAssetData: Expirable<AssetMediaUrl>? = null
    /**
     * Debounce for seek-blocked messages: once a message has been shown, further ones are dropped
     * for 5 seconds.
     */
    private var debounceFFWDTimer = Expirable<Boolean>()
    /**
     * Video track groups from the last non-empty track change, read by getSelectedVideoFormats.
     */
    private var videoTracks = ArrayList<Tracks.Group>()
    private val handler = Handler()
    /**
     * Start position requested by the last normal load, in stream time. A value of -1 makes READY
     * seek to 0 when there are ad breaks, and READY always clears this field to null.
     */
    private var initialPosition: Long? = 0L
    /**
     * Defaults to EXO2 and changes only through setPlayerType.
     */
    private var currentPlayerType: PlayerTypes = PlayerTypes.EXO2
    /**
     * Farthest main-player position reached. It is raised to progress in seekTo and dismissError
     * and reset to 0 by each normal load; the forward rules allow seeks up to it without an
     * interval check.
     */
    private var mostFarthestProgressPoint = 0L
    /**
     * Intervals mapped by setFastForwardIntervals; null means no interval rules apply. When the
     * first interval is strict, the strict rules cover the whole list and commercial messages are
     * suppressed.
     */
    private var ffIntervals: List<FfInterval>? = null

    /**
     * Set through setMuted. When it is true, a renderer error becomes a decoder recovery, and the
     * flag is cleared afterwards.
     */
    private var continueFromPinResult: Boolean = false


    /**
     * Set through setAutoPlay. It limits fast-forward to the farthest point (or blocks it entirely
     * when the limit pref is on) and blocks rewinding before a restart-from-pause start.
     */
    private var disallowFastForward: Boolean = false

    /**
     * True from a stream's first READY until skipAd or disconnect. A DRM or security error after
     * that does not take the L3 fallback.
     */
    private var newStreamHasStarted: Boolean = false

    /**
     * Its start and stop callbacks drive the stop-marker countdown. It is started in
     * onPlaybackStarted, paused for restart in skipAd, and stopped by stopPlayback.
     */
    private val timer = PlaybackTimer(
        scope,
        { stopMarkerController.startCountdown() },
        { stopMarkerController.stopCountdown() })

    /**
     * Returns the given controller's second-player state flow; expertModeListener writes through
     * it.
     */
    private fun getExpertModeStateFlow(h: PlayerController2): MutableStateFlow<PlayerState> =
        h._expertModePlayerStateFlow

    /**
     * Attached to the second player only. It maps that player's states onto the expert stats
     * controller and its own state flow. On ENDED or on an error it also releases the
     * playback-statistics session.
     */
    private val expertModeListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_IDLE -> Log.e(TAG, "expertMode : Player.STATE_IDLE")
                Player.STATE_BUFFERING -> {
                    Log.e(TAG, "expertMode : Player.STATE_BUFFERING")
                    expertModeStatsController.onBuffering(expertModePlayer.playbackProgress())
                    getExpertModeStateFlow(this@PlayerController2).value =
                        PlayerState.LOADING
                }

                Player.STATE_READY -> {
                    // The second argument is true when the player is not set to play when ready.
                    expertModeStatsController.onReady(
                        expertModePlayer.playbackProgress(),
                        !expertModePlayer.playWhenReady
                    )
                    getExpertModeStateFlow(this@PlayerController2).value =
                        PlayerState.STARTED
                    Log.e(TAG, "expertMode : Player.STATE_READY")
                }

                Player.STATE_ENDED -> {
                    Log.e(TAG, "expertMode : Player.STATE_ENDED")
                    expertModeStatsController.endSession(expertModePlayer.playbackProgress())
                    playbackStatistics.release()
                    getExpertModeStateFlow(this@PlayerController2).value =
                        PlayerState.ENDED
                }
            }
            super.onPlaybackStateChanged(playbackState)
        }

        override fun onPlayerError(error: PlaybackException) {
            error.printStackTrace()
            Log.e(TAG, "expertMode : $error")
            playbackStatistics.release()
            getExpertModeStateFlow(this@PlayerController2).value =
                PlayerState.ENDED
            // Unlike the catch-all path of the main player's onPlayerError, this OSD keeps the
            // player open.
            _playerErrorsStateFlow.value = buildErrorOsd(error, false)
            super.onPlayerError(error)
        }
    }

    /**
     * Each player listener added here is removed in disconnect before that player is released. The
     * same eventLogger instance serves both players and every built media source.
     */
    init {
        player.apply {
            addListener(this@PlayerController2)
            addListener(eventLogger)
            addAnalyticsListener(statisticsController)
            addAnalyticsListener(eventLogger)
        }
        // Handler() binds to the calling thread's looper, so bandwidth events for both stats
        // controllers arrive on that thread.
        bandwidthMeter.addEventListener(Handler(), statisticsController)

        expertModePlayer.apply {
            addListener(expertModeListener)
            addListener(eventLogger)
            addAnalyticsListener(expertModeStatsController)
            addAnalyticsListener(eventLogger)
        }
        bandwidthMeter.addEventListener(Handler(), expertModeStatsController)
    }

    /**
     * True only when the max-bitrate pref is nonzero and at most the format's bitrate, cellular is
     * not blocked, and the device is online. For example, a 1_500_000 pref against a 2_000_000
     * format qualifies, while a 0 pref never does.
     */
    private fun shouldUseLowQuality(filteredToLowQualityFormat: Format): Boolean {
        return sharedPrefs.getMaxBitrate() != 0 && sharedPrefs.getMaxBitrate() <= filteredToLowQualityFormat.bitrate && !sharedPrefs.isCellularBlocked() && NetworkReceiver.isOnline(
            connectivityManager
        )
    }

    /**
     * Runs whenever DRM key statuses change. Key ids with status code 2 are compared with the PSSH
     * data of every selected video format, and any matching format is excluded through the track
     * selector's format filter. Formats come from videoTracks, so nothing is excluded before the
     * first track change.
     */
    private fun excludeUnsupportedFormats(keyInformation: List<ExoMediaDrm.KeyStatus>) {
        val licensesToExclude = mutableListOf<ByteArray>()
        for (keyStatus in keyInformation) {
            // status 2: output not allowed
            if (keyStatus.statusCode == 2) {
                licensesToExclude.add(keyStatus.keyId)
            }
        }

        // With no blocked keys there is nothing to compare.
        if (licensesToExclude.isEmpty()) {
            return
        }

        for (format in getSelectedVideoFormats()) {
            val drmInitData = format.drmInitData
            if (drmInitData != null) {
                for (i in 0 until drmInitData.schemeDataCount) {
                    // Only scheme data with the common PSSH UUID is compared; other DRM schemes
                    // are skipped.
                    val schemeData = drmInitData.get(i).takeIf { it.uuid == C.COMMON_PSSH_UUID }
                    if (schemeData != null) {
                        val schemeDataHex = schemeData.data.toHexString()
                        for (license in licensesToExclude) {
                            // This is a plain substring test on lowercase hex, so the key id may
                            // sit anywhere in the PSSH data.
                            if (schemeDataHex.contains(license.toHexString())) {
                                Log.d(
                                    TAG,
                                    "exclude ${format.bitrate} track based on AdaptationSet support"
                                )
                                trackSelector.getFormatFilter().exclude(format)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Produces two lowercase hex digits per byte: -1 becomes ff and 10 becomes 0a. A null array
     * gives an empty result.
     */
    private fun ByteArray?.toHexString(): String {
        if (this == null) return ""
        val sb = StringBuilder()
        for (b in this) {
            val st = Integer.toHexString(b.toInt() and 0xff)
            sb.append(if (st.length == 1) "0" else "").append(st)
        }
        return sb.toString()
    }

    /**
     * skipAd runs first, stopping the markers and pausing the timer. The sessions end next while
     * progress can still be read, and only then are listeners detached and both ExoPlayers
     * released.
     */
    override fun disconnect() {
        skipAd()
        newStreamHasStarted = false
        playbackStatistics.release()
        statisticsController.endSession(progress)
        player.apply {
            removeListener(this@PlayerController2)
            removeListener(eventLogger)
            removeAnalyticsListener(statisticsController)
            removeAnalyticsListener(eventLogger)
            release()
        }
        expertModePlayer.apply {
            removeListener(expertModeListener)
            removeListener(eventLogger)
            removeAnalyticsListener(expertModeStatsController)
            removeAnalyticsListener(eventLogger)
            release()
        }
        // Drops the track state of the finished stream.
        trackSelectionController.reset()
    }

    /**
     * A DRM license request answered with an HTTP error code triggers a recovery of the stream.
     */
    private fun handleDrmLicenseError(error: PlaybackException): Boolean {
        // Walks the cause chain: source error, then DRM session error, then MediaDrm callback
        // error, then HTTP response error. Any other shape returns false, so onPlayerError keeps
        // classifying.
        val playbackException = error as? ExoPlaybackException
        if (playbackException != null && playbackException.type == ExoPlaybackException.TYPE_SOURCE) {
            val sourceException = playbackException.sourceException
            if (sourceException is DrmSession.DrmSessionException) {
                val cause = sourceException.cause
                if (cause is MediaDrmCallbackException) {
                    val causeOfCause = cause.cause
                    if (causeOfCause is HttpDataSource.InvalidResponseCodeException) {
                        Log.e(TAG, "HTTP error: ${causeOfCause.responseCode} in MediaDrm handling")
                        // The reason is set on the main dispatcher after a reset to NONE, so the
                        // value changes even if the same reason was set last. True is returned
                        // before that coroutine runs.
                        scope.launch {
                            withContext(Dispatchers.Main) {
                                _recoveryStateFlowFlow.value = PlaybackRecoverReason.NONE
                                _recoveryStateFlowFlow.value =
                                    PlaybackRecoverReason.BEHIND_LIVE_WINDOW_FOR_TOO_LONG
                            }
                        }
                        return true
                    }

                }
            }
        }
        return false
    }

    /**
     * Matches either of the two message fragments; a null message counts as not missing.
     */
    private fun isCryptoKeyMissing(e: MediaCodec.CryptoException): Boolean {
        return e.message?.contains(EXCEPTION_KEY_NOT_IN_LICENSE) == true ||
                e.message?.contains(EXCEPTION_KEY_NOT_IN_LICENSE_2) == true
    }


    /**
     * Returns the seek position, or null to refuse. Backward targets go to the rewind rules. With
     * fast-forward disallowed and no intervals, the limit pref refuses the seek; otherwise it is
     * capped at the farthest point, so with farthest 90_000 a target of 120_000 becomes 90_000
     * while 80_000 passes. All other forward targets use the interval rules.
     */
    private fun resolveSeekTarget(newProgress: Long): Long? {
        val strictFFWDEnabled = sharedPrefs.isFastForwardLimited()
        return when {
            newProgress < progress -> {
                // The timer stops on every backward seek, even one the rewind rules refuse.
                playerTimerListener.stopTimer()
                resolveRewindTarget(newProgress)
            }

            disallowFastForward() && ffIntervals == null -> {
                if (strictFFWDEnabled) {
                    showChannelSeekBlocked()
                    null
                } else if (newProgress > mostFarthestProgressPoint) {
                    showChannelSeekBlocked()
                    mostFarthestProgressPoint
                } else {
                    newProgress
                }
            }

            else -> {
                // Strictness is read from the first interval only and applies to the whole list.
                if (ffIntervals.isNotNullOrEmpty() && (ffIntervals?.getOrNull(0)?.strict == true)) {
                    return resolveStrictFastForward(newProgress)
                }
                // With the limit pref off, ground already covered needs no interval check.
                if (!strictFFWDEnabled && mostFarthestProgressPoint >= newProgress) {
                    newProgress
                } else {
                    resolveFastForwardProgress(newProgress, strictFFWDEnabled)
                }
            }
        }
    }

    /**
     * With the limit pref on, the strict rules around the current position apply; with it off, the
     * target is clamped relative to the farthest point.
     */
    private fun resolveFastForwardProgress(
        newProgress: Long,
        strictFFWDEnabled: Boolean
    ): Long? {
        return if (strictFFWDEnabled) resolveStrictFastForward(newProgress) else clampFastForwardProgress(
            newProgress
        )
    }

    /**
     * Looks up the interval at the farthest point, not at the current position. Inside commercials
     * the target becomes the farthest point. Inside a stream interval, a target past its end is
     * cut to the end: stream 0–300_000 with a target of 400_000 gives 300_000. With no matching
     * interval the target is unchanged.
     */
    private fun clampFastForwardProgress(newProgress: Long): Long {
        var newPos = newProgress
        val interval = ffIntervals?.let {
            FfIntervalFinder.find(
                intervals = it,
                progress = mostFarthestProgressPoint
            )
        }

        when {
            // We are on commercial interval so we allow FF only just on current progress and block going to future
            interval != null && interval.type == FfIntervalType.COMMERCIALS -> {
                showCommercialSeekBlocked()
                newPos = mostFarthestProgressPoint
            }
            // We are on stream interval so we allow you to FF there until next commercial break allowing time between mostFarthestProgressPoint to stream interval end
            interval != null && interval.type == FfIntervalType.STREAM -> {
                if (newProgress > interval.end) {
                    showCommercialSeekBlocked()
                    newPos = interval.end
                }
            }
        }
        return newPos
    }

    /**
     * Looks up the interval at the current position. Inside commercials every forward seek is
     * refused; inside any other interval, a target at or past its end stops at that end. The
     * message fires whenever the result differs from the target, but showCommercialSeekBlocked
     * stays silent for strict lists.
     */
    private fun resolveStrictFastForward(newProgress: Long): Long? {
        var newPos: Long? = newProgress
        val interval = ffIntervals?.let { FfIntervalFinder.find(intervals = it, progress = progress) }
        when {
            // When we are in commercial interval and we try to FF none of our changes is accepted but commercial seek block is shown
            interval != null && interval.type == FfIntervalType.COMMERCIALS -> newPos = null
            // When we are in stream interval and try to FF behind any commercial interval we are allowed just to commercial's start time
            interval != null && newProgress >= interval.end.toInt() -> newPos = interval.end
        }
        if (newPos == null || newPos != newProgress) showCommercialSeekBlocked()
        return newPos
    }

    /**
     * True when the statistics session reports at least one break; a null list counts as none.
     */
    private fun hasAdBreaks() = playbackStatistics.getBreaks()?.isNotEmpty() == true

    /** Returns the current wall-clock epoch ms, or null if the current item is not live. */
    private fun currentWallClockMs(): Long? {
        // Adds the position to the current window's start: a window starting at T with position
        // 5_000 gives T + 5_000.
        val p = player.takeIf { it.isCurrentMediaItemLive } ?: return null
        return p.currentTimeline
            .getWindow(p.currentWindowIndex, Timeline.Window())
            .windowStartTimeMs + p.currentPosition
    }

    /** Converts a nullable duration in seconds to milliseconds, or null if input is null. */
    private fun Long?.secondsToMillis(): Long? = this?.let { TimeUnit.SECONDS.toMillis(it) }

    /**
     * Broken subtitles get their own text; every other error gets the stream-problem text. The
     * level is always FATAL and the params describe the current asset. For mapped codes 800–899,
     * the HTTP code and message of the error's cause's cause are appended to the tag.
     */
    private fun buildErrorOsd(error: PlaybackException, shouldClosePlayer: Boolean): OSDData {
        val ePlayer = PlayerErrorMapper.mapError(error)
        return OSDData(
            translatedErrorText = if (PlayerErrorMapper.isBrokenSubtitle(error)) {
                "sg.ui.subtitle.broken"
            } else {
                "sg.ui.error.player.stream_problem"
            },
            osdErrorMessage = "sg.ui.error.player",
            shouldClosePlayer = shouldClosePlayer,
            errorCode = ePlayer.errorCode.toString(),
            level = ErrorLevel.FATAL,
            errors = emptyList(),
            throwable = ePlayer.errorMappingDescription?.message,
            context = MessageQueryContext.PLAYER,
            tag = ePlayer.messageCode.let { tag ->
                if (ePlayer.errorCode in 800..899) {
                    val httpEx = error.cause?.cause as? HttpDataSource.InvalidResponseCodeException
                    val httpInfo = "HTTP ${httpEx?.responseCode} - ${httpEx?.responseMessage}"
                    if (!httpInfo.isNullOrEmpty()) "$tag $httpInfo" else tag
                } else {
                    tag
                }
            },
            params = assetParams,
            type = ePlayer.category.type,
        )
    }

    /**
     * Returns the pref only when online and the pref is nonzero and at most 1_000_000; otherwise
     * it returns 1_000_000. For example, a 500_000 pref online gives 500_000, while a pref of 0 or
     * 3_000_000 gives 1_000_000, and offline always gives 1_000_000.
     */
    private fun maxAllowedBitrate(): Int {
        val h = sharedPrefs.getMaxBitrate()
        return if (NetworkReceiver.isOnline(connectivityManager) && (h <= 1_000_000 && h != 0)) {
            h
        } else {
            1_000_000
        }
    }

    /**
     * Rewind rules. With fast-forward disallowed on a restart-from-pause stream, a target before
     * the start position moves to that start. Otherwise, rewinding from inside commercials is
     * refused, and a target inside commercials moves to that interval's start: commercials
     * 600_000–660_000 with a target of 620_000 give 600_000.
     */
    private fun resolveRewindTarget(newProgress: Long): Long? {
        val intervalAtCurrentPosition =
            ffIntervals?.let { FfIntervalFinder.find(intervals = it, progress = progress) }
        val intervalAtNewPosition =
            ffIntervals?.let { FfIntervalFinder.find(intervals = it, progress = newProgress) }
        if (disallowFastForward() && currentAssetMediaUrl?.isRestartFromPause == true
            && newProgress < (currentAssetMediaUrl?.initialPosition ?: 0L)
        ) {
            showChannelSeekBlocked()
            // Falls back to the target itself when the start position is null.
            return currentAssetMediaUrl?.initialPosition ?: newProgress
        }
        return when {
            // no rewind while on a commercial interval
            intervalAtCurrentPosition != null && intervalAtCurrentPosition.type == FfIntervalType.COMMERCIALS -> {
                null
            }
            intervalAtNewPosition != null && intervalAtNewPosition.type == FfIntervalType.COMMERCIALS -> {
                intervalAtNewPosition.start
            }
            else -> {
                playerTimerListener.stopTimer()
                newProgress
            }
        }
    }


    /**
     * Channel notice for blocked seeks, sent through the debounced showSeekMessage.
     */
    private fun showChannelSeekBlocked() {
        showSeekMessage("sg.ui.player.seek.channel", "936")
    }

    private fun showCommercialSeekBlocked() {
        // Strict interval lists block seeks without any message.
        if (ffIntervals?.getOrNull(0)?.strict == true) return
        showSeekMessage("sg.ui.player.seek.commercial", "937")
    }

    /**
     * Publishes a non-persistent INFO OSD that keeps the player open, then renews the debounce so
     * calls within the next 5 seconds are dropped.
     */
    private fun showSeekMessage(message: String, errorCode: String) {
        if (debounceFFWDTimer.hasExpired) {
            debounceFFWDTimer = true.expireIn(TimeUnit.SECONDS.toMillis(5))
            _playerErrorsStateFlow.value = OSDData(
                translatedErrorText = message,
                osdErrorMessage = "sg.ui.player.seek",
                shouldClosePlayer = false,
                errorCode = errorCode,
                level = ErrorLevel.INFO,
                context = MessageQueryContext.PLAYER,
                params = assetParams,
                isPersistent = false,
            )
        }
    }

    /**
     * Passed to the source factory in loadNewMediaUrl. An Exception thrown while checking formats
     * is logged and dropped, so it does not leave the key-status callback.
     */
    private val onKeyStatusListener =
        ExoMediaDrm.OnKeyStatusChangeListener { drm, sessionId, exoKeyInformation, hasNewUsableKey ->
            try {
                excludeUnsupportedFormats(exoKeyInformation)
            } catch (e: Exception) {
                Log.e(TAG, "unable to check tracks support")
            }
        }

    /**
     * Sends the pause event only when both an asset media URL and an asset are loaded. Channels
     * report their now title when one is present.
     */
    private fun trackPauseAnalytics() {
        val assetMediaUrl = currentAssetMediaUrl ?: return
        val asset = currentAsset ?: return
        analytics.trackPlayerEvent(
            event = "pause",
            category = "details",
            context = assetMediaUrl.startedFrom,
            playbackType = asset.type.type,
            assetTitle = (asset as? ShortChannel)?.now?.title ?: asset.title,
            owner = asset.getChannelTitleOrOwner(),
            seriesTitle = asset.getSeriesTitle2(),
            metadata = null,
        )
    }

    /**
     * Runs on each READY of the main player. It marks the stream as started, publishes STARTED
     * and, when an asset is loaded, starts stop-marker tracking and the countdown timer.
     */
    private fun onPlaybackStarted() {
        newStreamHasStarted = true
        _playerStateFlow.value = PlayerState.STARTED
        currentAsset?.let { asset ->
            // Seconds from the credits cue to the end of the stream, when known
            val stopMarkerSecs: Lazy<Long?> = lazy {
                // With a duration of 3_600_000 and credits starting at 3_480_000, the result is
                // 120. When either value is missing, the asset's stored cue point in seconds is
                // used instead.
                currentAssetMediaUrl?.let { amu ->
                    val timelineCues = lazy { listOfNotNull(getEventCue(amu.asset)) }
                    val creditsStartMs = lazy {
                        timelineCues.value.firstOrNull { it.type == TimelineCueType.CREDITS }?.start?.toLong() ?: -1L
                    }
                    val gcsDuration = duration
                    if (gcsDuration > 0 && creditsStartMs.value >= 0) {
                        TimeUnit.MILLISECONDS.toSeconds(gcsDuration - creditsStartMs.value)
                    } else null
                }
            }
            // Tracking receives the marker in milliseconds and the timer receives it in seconds,
            // both from the same lazily computed value.
            stopMarkerController.startTracking(
                shortAsset = asset,
                progress = progress,
                duration = duration,
                stopMarkerInSec = (stopMarkerSecs.value ?: assetCuePoints.getCuePoint(
                    asset
                )).secondsToMillis(),
            )
            timer.startTimer(
                stopMarkerSecs.value ?: assetCuePoints.getCuePoint(
                    asset
                ), playerTimerListener
            )
        }
    }

    /**
     * ENDED also stops the markers and pauses the timer through skipAd.
     */
    private fun onPlaybackEnded() {
        _playerStateFlow.value = PlayerState.ENDED
        skipAd()
    }

    private fun onPlaybackLoading() {
        _playerStateFlow.value = PlayerState.LOADING
    }

    /**
     * Every load sends the play event. Non-trailers also send play-started: the first one carries
     * the hero name from the params, and later ones clear the source fields and use the current
     * screen name.
     */
    private fun trackPlayAnalytics(
        assetMediaUrl: AssetMediaUrl,
        amplitudeParams: AmplitudeParams?,
        isFav: String,
        context: Context
    ) {
        val asset = assetMediaUrl.asset
        analytics.trackPlayerEvent(
            event = "play",
            category = "details",
            context = assetMediaUrl.startedFrom,
            playbackType = asset.type.type,
            assetTitle = (asset as? ShortChannel)?.now?.title ?: asset.title,
            owner = asset.getChannelTitleOrOwner(),
            seriesTitle = asset.getSeriesTitle2(),
            metadata = asset.genresToJson()
        )
        if (asset !is ShortTrailer) {
            if (playerInstanceAlreadySentEvent && amplitudeParams != null) {
                amplitudeParams.setSourceScreen(null)
                amplitudeParams.setSourceSection(null)
                amplitudeParams.setSourcePosition(null)
                amplitudeParams.setSourceCarousel(null)
            }
            AnalyticsHolder.instance
                .trackPlayStarted(
                    shortAsset = asset,
                    heroName = if (!playerInstanceAlreadySentEvent) amplitudeParams?.getHeroName()
                    else ActivityUtils.getCurrentScreenName(context),
                    isFav = isFav,
                    amplitudeParams = amplitudeParams
                )
            playerInstanceAlreadySentEvent = true
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        this.isPlayingFlow.value = isPlaying
    }

    /**
     * Formats of the first selected video group, in ascending bitrate order. The list is empty
     * when no group is selected or the group has no tracks.
     */
    private fun getSelectedVideoFormats(): List<Format> {
        val videoFormatSelectedGroup =
            videoTracks.firstOrNull { it.isSelected }?.mediaTrackGroup
        if (videoFormatSelectedGroup?.length == 0) return listOf()
        val selectedFormats = videoFormatSelectedGroup?.let { trackGroup ->
            (0 until trackGroup.length).map {
                trackGroup.getFormat(
                    it
                )
            }
        }
        return selectedFormats?.sortedWith(Comparator { first, second -> first.bitrate.compareTo(second.bitrate) })
            ?: listOf()
    }

    /**
     * Seeks to the target position, applying the rewind and fast-forward restrictions.
     */
    override fun seekTo(newProgress: Int) {

        // For past assets, the target is capped at the time elapsed since the asset started: with
        // 50_000 elapsed, a target of 70_000 becomes 50_000. Other assets keep the target as
        // given.
        val videoProgress = when (val asset = currentAsset) {
            is PastAsset -> {
                val durationFromStart = getNow() - asset.startTime
                val newPos = newProgress.toLong()
                if (newPos <= durationFromStart) newPos else durationFromStart
            }
            else -> null
        } ?: newProgress.toLong()

        // The farthest point is raised before resolving, so the forward rules see the position
        // just left.
        if (mostFarthestProgressPoint < progress) {
            mostFarthestProgressPoint = progress
        }
        val newPos = resolveSeekTarget(videoProgress)
        // A refused seek leaves both the player and the stats untouched.
        if (newPos != null) {
            statisticsController.onSeek()
            player.seekTo(newPos)
        }
    }

    override fun onTracksChanged(tracks: Tracks) = onTracksUpdated(tracks)

    /**
     * On each video format change, reports the 1-based rank of the matching bitrate among the
     * selected formats, together with their count: bitrates 1M, 2M and 4M with a 2M format give
     * (2, 3). Formats sharing a bitrate each trigger a call, and a null format triggers none.
     */
    override fun setQualityListener(onQualityChanged: (Int, Int) -> Unit) {
        eventLogger.setOnVideoFormatChanged { format: Format? ->
            val formats = getSelectedVideoFormats()
            formats.forEachIndexed { index, selectedFormat ->
                if (format != null && selectedFormat.bitrate == format.bitrate) {
                    onQualityChanged(index + 1, formats.size)
                }
            }
        }
    }

    /**
     * Pauses rather than freeing the player. Only while playing, it pauses the countdown, pauses
     * playback and sends the pause event.
     */
    override fun release() {
        if (player.isPlaying) {
            stopMarkerController.pauseCountdown()
            player.pause()
            trackPauseAnalytics()
        }
    }

    override fun observeErrors(): StateFlow<PlaybackRecoverReason> {
        return recoveryStateFlowFlow
    }

    /**
     * Limits the maximum video bitrate.
     */
    override fun setRestriction(restriction: Int) {
        // The new limit replaces any earlier one, including the caps set by
        // chooseLowResolutionFallback.
        val parameters = trackSelector.getParameters()
        val newParameters: DefaultTrackSelector.Parameters =
            parameters.buildUpon().setMaxVideoBitrate(restriction).build()
        trackSelector.setParameters(newParameters)
    }

    /**
     * Describes the current asset for OSD messages. Before any load, placeholder params with no
     * title or stats blob are returned.
     */
    override val assetParams: MSQAssetParams get() = currentAssetMediaUrl?.let { assetMediaUrl ->
        MSQAssetParams(
            id = assetMediaUrl.asset.id,
            title = assetMediaUrl.asset.title,
            statsBlob = assetMediaUrl.mediaUrl.statsBlob,
        )
    } ?: MSQAssetParams(id = "", title = null, statsBlob = null)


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
    }

    override fun setPlayerType(type: PlayerTypes) {
        currentPlayerType = type
    }

    /**
     * Builds a credits cue from the asset's stored cue point in seconds; zero, negative or missing
     * values give null. A 120-second cue with a duration of 3_600_000 passes 3_480_000, 3_600_000
     * and 120_000 to the cue.
     */
    override fun getEventCue(asset: ShortAsset): EventTimelineCue? {
        val eventCueTime: Long? =
            assetCuePoints.getCuePoint(asset).takeIf { cueInSec -> cueInSec > 0 }

        return eventCueTime?.let { seconds ->
            val cueMillis = TimeUnit.SECONDS.toMillis(seconds)
            val playerDuration = player.duration
            EventTimelineCue(
                null,
                (playerDuration - cueMillis).toInt(),
                playerDuration.toInt(),
                cueMillis.toInt(),
                TimelineCueType.CREDITS,
                null,
                SourceOfDuration.TVAPI,
            )
        }
    }

    /**
     * Reports errors that PlayerErrorMapper classifies: it sends error analytics, releases
     * statistics, adds a translated debug line and shows an ERROR-level OSD whose tag holds the
     * stack trace.
     */
    private fun reportPlayerError(error: PlayerErrorType, exception: Exception) {
        trackErrorAnalytics(exception)
        playbackStatistics.release()
        debugViewAdapter.addMessage(
            AppComponents.translations().translate(
                error.label
            )
        )
        _playerErrorsStateFlow.value = OSDData(
            translatedErrorText = error.label,
            errorCode = error.errorCode,
            level = ErrorLevel.ERROR,
            context = MessageQueryContext.PLAYER,
            tag = exception.stackTraceToString(),
            params = assetParams
        )
    }

    /**
     * Progress is sent with the wall-clock time, which is null for non-live items.
     */
    override fun updateProgress(streamProgress: Long) {
        playbackStatistics.reportProgress(streamProgress, currentWallClockMs())
    }

    override fun reportCurrentPosition() {
        updateProgress(player.currentPosition)
    }

    override val progress: Long
        get() {
            return player.playbackProgress()
        }

    override fun loadMediaUrl(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        adsCallback: TelroFenManager.AdsCallback,
        currentReason: PlaybackRecoverReason?,
        amplitudeParams: AmplitudeParams?
    ) {
        // The stats controller receives a getter for progress rather than a snapshot, so it reads
        // the position whenever it needs it.
        statisticsController.setMediaUrl(assetMediaUrl.mediaUrl) { progress }
        trackSelectionController.reset()
        currentAssetMediaUrl = assetMediaUrl
        currentAsset = assetMediaUrl.asset
        job?.cancel()
        job = scope.launch {
            loadNewMediaUrl(
                context, assetMediaUrl, currentReason, adsCallback, amplitudeParams
            )
        }
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        player.playWhenReady = playWhenReady
    }

    override fun playById(id: String) {
        playbackStatistics.bindSessionId(id)
    }

    /**
     * Expert-mode URLs use the second player with a streaming session and return right after
     * prepare with autoplay on. Normal URLs use the main player and reset the farthest point, then
     * apply the pause flag and start position, set the DRM expiry and send play analytics.
     */
    override suspend fun loadNewMediaUrl(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        currentReason: PlaybackRecoverReason?,
        adsCallback: TelroFenManager.AdsCallback,
        amplitudeParams: AmplitudeParams?
    ) {
        val newPlayer: ExoPlayer
        if (assetMediaUrl.isExpertMode) {
            newPlayer = expertModePlayer
            with(expertModeStatsController) {
                setMediaUrl(assetMediaUrl.mediaUrl) { expertModePlayer.playbackProgress() }
                setMediaUrlRequestTime(assetMediaUrl.mediaUrlRequestTime)
            }
        } else {
            newPlayer = player
            mostFarthestProgressPoint = 0
            statisticsController.setMediaUrlRequestTime(assetMediaUrl.mediaUrlRequestTime)
        }

        val url = assetMediaUrl.mediaUrl
        val streamingSession: StreamingSession?
        val listener: MediaSourceEventListener?

        if (assetMediaUrl.isExpertMode) {
            streamingSession = playbackStatistics.createStreamingSession(
                newPlayer,
                assetMediaUrl,
                adsCallback
            )
            listener = streamingSession?.listener as? MediaSourceEventListener
        } else {
            listener = playbackStatistics.createEventListener(newPlayer, assetMediaUrl, adsCallback)
            streamingSession = null
        }


        // The statistics controller may rewrite the URL; the streaming session is null for the
        // main player.
        val resolvedUrl = playbackStatistics.resolveStreamUrl(url.url, streamingSession)
        // Passes an empty license URL when the stream has no DRM. The recovery reason is passed to
        // the factory, and the key-status listener is attached to the source's DRM handling.
        val (source, drmManager) = MediaSourceFactory.createMediaSource(
            context,
            resolvedUrl,
            MediaSourceFactory.getContentType(url.mediaType),
            url.drm?.licenseUrl ?: "",
            bandwidthMeter,
            url.subtitles,
            currentReason,
            onKeyStatusListener
        )

        this.drmManager = drmManager
        // This controller receives the source's DRM events, and eventLogger plus the statistics
        // listener receive its media events, all on handler's thread.
        source.addDrmEventListener(handler, this)
        source.addEventListener(handler, eventLogger)
        listener?.let { source.addEventListener(handler, it) }

        // The position is reset unless the URL is a restart, in which case the player keeps it
        // until the seek below.
        newPlayer.setMediaSource(source, !assetMediaUrl.isRestart)
        newPlayer.prepare()

        if (assetMediaUrl.isExpertMode) {
            expertModeStatsController.onMediaSourcePrepared()
            newPlayer.playWhenReady = true
            return
        } else {
            statisticsController.onMediaSourcePrepared()
            newPlayer.playWhenReady = !assetMediaUrl.isPaused
            // The start position is the explicit initial position, or else the marker position. A
            // positive value is mapped to stream time, while 0 and -1 are kept as they are; a -1
            // start is finished off in READY.
            initialPosition = (assetMediaUrl.initialPosition ?: assetMediaUrl.mediaUrl.marker?.position)
                ?.let { startPosition ->
                    val streamPosition = if (startPosition > 0L) {
                        playbackStatistics.toStreamPosition(startPosition)
                    } else {
                        startPosition
                    }
                    newPlayer.seekTo(streamPosition)
                    streamPosition
                }
            // With no start position, live items and channels seek to position 1 unless
            // restarting.
            if (initialPosition == null) {
                val asset = assetMediaUrl.asset
                if (asset.isLiveStream() || asset is ShortChannel) {
                    if (!assetMediaUrl.isRestart) {
                        player.seekTo(1L)
                    }
                }
            }
        }

        // The loaded data expires after the DRM refreshAfter seconds, or 300 when that is absent;
        // a refreshAfter of 60 gives 60_000 ms.
        expirableAssetData =
            assetMediaUrl.expireIn(TimeUnit.SECONDS.toMillis((assetMediaUrl.mediaUrl.drm?.refreshAfter ?: 300).toLong()))

        // The favourite flag reaches analytics as the text true or false.
        val favAssetsIds = favouritesManager.getFavouriteIds().data
        val contains = !favAssetsIds.isNullOrEmpty() && favAssetsIds.contains(assetMediaUrl.asset.id)
        trackPlayAnalytics(assetMediaUrl, amplitudeParams, contains.toString(), context)

    }

    /**
     * Any active session is ended and the statistics session released before a new session starts,
     * stamped with getNow().
     */
    override fun playAsset(asset: ShortAsset) {
        if (statisticsController.isSessionActive()) {
            statisticsController.endSession(progress)
            playbackStatistics.release()
        }
        statisticsController.startSession(getNow(), asset)
    }

    override fun clampPosition(position: Long): Long {
        return playbackStatistics.toStreamPosition(position)
    }

    /**
     * Wall-clock position for live items, player position otherwise.
     */
    override fun getCurrentPosition(): Long {
        return currentWallClockMs() ?: player.currentPosition
    }


    /**
     * A position inside any non-stream interval moves to that interval's end: commercials
     * 600_000–660_000 with a position of 620_000 give 660_000. Other positions, or any position
     * when there are no intervals, are unchanged.
     */
    override fun adjustPosition(position: Long): Long {
        val interval = ffIntervals?.let { FfIntervalFinder.find(intervals = it, progress = position) }
        return if (interval != null && interval.type != FfIntervalType.STREAM) {
            interval.end
        } else {
            position
        }
    }

    override fun seekToPosition(position: Long) {
        player.seekTo(position)
    }

    /**
     * Empty updates are ignored, so the previous tracks stay. videoTracks is rebuilt for format
     * lookups, and the audio and text groups go to the track controller together with the first
     * selected group of each.
     */
    private fun onTracksUpdated(tracks: Tracks) {
        if (tracks.isEmpty) return

        videoTracks.clear()
        val audioTracks = mutableListOf<Tracks.Group>()
        val textTracks = mutableListOf<Tracks.Group>()

        tracks.groups.forEach { group ->
            when (group.type) {
                C.TRACK_TYPE_AUDIO -> audioTracks.add(group)
                C.TRACK_TYPE_VIDEO -> videoTracks.add(group)
                C.TRACK_TYPE_TEXT -> textTracks.add(group)
            }
        }

        trackSelectionController.setSelectedTracks(
            audioTracks.firstOrNull { it.isSelected },
            textTracks.firstOrNull { it.isSelected }
        )
        trackSelectionController.setTracks(audioTracks, textTracks)
    }

    override fun selectTrack(track: AudioTrack?) {
        trackSelectionController.selectTrack(track)
    }

    override val stopMarker: ShortStopMarker?
        get() = stopMarkerController.getStopMarker(progress)

    /**
     * Directions other than LEFT and RIGHT give null.
     */
    override suspend fun fetchChannel(channelId: String, direction: ChannelDirection): ShortChannel? {
        return when (direction) {
            ChannelDirection.LEFT -> msqBouquetController.getPreviousChannel(channelId)
            ChannelDirection.RIGHT -> msqBouquetController.getNextChannel(channelId)
            else -> {null}
        }
    }

    private fun trackErrorAnalytics(error: Exception) {
        currentAsset?.let { asset ->
            analytics.trackError(error, asset.id, asset.type.type)
        }
    }

    /**
     * Picks the widest selected format under 1280 pixels wide (widths 640, 960 and 1920 give 960)
     * and returns if there is none. The low-bandwidth pref caps at maxAllowedBitrate, and a
     * qualifying max-bitrate pref caps at that pref. Otherwise the cap is the chosen format's
     * bitrate.
     */
    private fun chooseLowResolutionFallback() {
        val filteredToLowQualityFormat = getSelectedVideoFormats()
            .filter { it.width < 1280 }
            .takeIf { it.isNotEmpty() }
            ?.maxByOrNull { it.width } ?: return

        when {
            sharedPrefs.isLowBandwidth -> {
                setRestriction(maxAllowedBitrate())
            }

            shouldUseLowQuality(filteredToLowQualityFormat) -> {
                setRestriction(sharedPrefs.getMaxBitrate())
            }

            else -> {
                setRestriction(filteredToLowQualityFormat.bitrate)
            }

        }
    }

    /**
     * Applies only to live assets or channels with a wall-clock position. It is true when that
     * time lies within a reported break, with both ends included.
     */
    private fun isInAdBreak(): Boolean {
        val wallClockTime = currentWallClockMs() ?: return false
        val asset = currentAsset
        if ((asset != null && asset.isLiveStream()) || asset is ShortChannel) {
            return playbackStatistics.getBreaks()
                ?.any { wallClockTime >= it.start && wallClockTime <= it.end } == true
        }
        return false
    }

    override fun stopPlayback() {
        timer.stop()
    }

    fun disallowFastForward() = disallowFastForward

    override fun setAutoPlay(disallowFastForward: Boolean) {
        this.disallowFastForward = disallowFastForward
    }

    /**
     * Replaces any earlier intervals.
     */
    override fun setFastForwardIntervals(ffIntervals: List<StreamInterval>) {
        this.ffIntervals = ffIntervals?.let { FfIntervalMapper.toFfIntervals(it) }
    }

    /**
     * Clamps progress plus delta to the range 0 to duration and then calls seekTo, so all seek
     * rules still apply: progress 10_000 with a delta of -30_000 seeks to 0.
     */
    override fun seekBy(deltaSeek: Long) {
        seekTo(
            0L.coerceAtLeast(progress + deltaSeek).coerceAtMost(duration).toInt()
        )
    }


    /**
     * Both accessors return the second player and its stats controller.
     */
    override val mediaPlayer: ExoPlayer get() = expertModePlayer

    override val playbackControls: ExpertModeStatsController get() = expertModeStatsController

    /**
     * Leaves the volume unchanged; it only sets the flag read by shouldContinueFromPin.
     */
    override fun setMuted(mute: Boolean) {
        this.continueFromPinResult = mute
    }

    override fun resumePlayback() = trackSelectionController.applySelection()


    override fun observePlaybackEvents(): StateFlow<PlayerState> {
        return playerStateFlow
    }

    override val playerType: PlayerTypes
        get() = currentPlayerType

    override fun restartPlayback() = timer.start(false)

    /**
     * Records the farthest point, then seeks the player straight to 0 without passing through the
     * seek rules.
     */
    override fun dismissError() {
        if (mostFarthestProgressPoint < progress) {
            mostFarthestProgressPoint = progress
        }
        player.seekTo(0)
    }

    override fun setEndTime(endTime: Long) {
        timer.setEndTime(endTime)
    }

    override fun skipIntro() {
        stopMarkerController.stopCountdown()
        player.play()
    }

    /**
     * Clears only the OSD message; unlike reset, it leaves the tracks and the recovery reason
     * alone.
     */
    override fun dispose() {
        _playerErrorsStateFlow.value = OSDData(translatedErrorText = "")
    }

    override fun hasNextItem(): Boolean = trackSelectionController.hasMultipleTracks()

    override fun showError(translatedLabel: String, errorOSD: OSDData) {
        statisticsController.reportError(translatedLabel, errorOSD)
    }

    override fun hideControls() {
        stopMarkerController.hide()
    }

    override fun getTrackLabels() =
        trackSelectionController.getLabels()


    /**
     * During an ad break a pause request is ignored, but resuming is always allowed. Pausing goes
     * through release and resuming through skipIntro, each followed by the matching stats call
     * with the current progress.
     */
    override fun togglePlayPause() {
        val playing = player.isPlaying
        if (playing && isInAdBreak()) return
        if (playing) {
            release()
            statisticsController.onPause(progress)
        } else {
            skipIntro()
            statisticsController.onResume(progress)
        }
    }

    /**
     * Sizes the player chosen by mode, and mutes it unless the size is LARGE or FULL.
     */
    override fun setPlayerSize(mode: PlayerMode, newPlayerSize: PlayerSize) {
        createPlayerData(mode).let {
            it.setPlayerSizeMode(newPlayerSize)
            it.getExoPlayer().volume = when (newPlayerSize) {
                PlayerSize.LARGE, PlayerSize.FULL -> 1f
                else -> {
                    0f
                }
            }
        }
    }

    override fun createPlayerData(mode: PlayerMode): PlayerData {
        return if (mode == PlayerMode.NORMAL) playerData else expertModePlayerData
    }

    /**
     * True while the player is set to play when ready and no stop-marker countdown is running.
     */
    override fun isCastingActive() = player.playWhenReady && !stopMarkerController.isCountdownRunning()

    /**
     * READY first settles any pending start position, then reports progress and readiness and
     * starts the markers. ENDED closes the stats session before publishing ENDED.
     */
    private fun onPlaybackStateChanged2(playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                Log.e(TAG, "Player.STATE_IDLE")
                _playerStateFlow.value = PlayerState.IDLE
            }

            Player.STATE_BUFFERING -> {
                Log.e(TAG, "Player.STATE_BUFFERING")
                statisticsController.onBuffering(progress)
                onPlaybackLoading()
            }

            Player.STATE_READY -> {
                Log.e(TAG, "Player.STATE_READY")
                // A -1 start is cleared here, and with ad breaks playback seeks to 0.
                if (currentAssetMediaUrl != null && initialPosition == -1L) {
                    initialPosition = null
                    if (hasAdBreaks()) {
                        player.seekTo(0)
                    }
                }
                // On a restart, if READY arrives at a position other than the requested start, the
                // player seeks to the start again.
                if (initialPosition != null && player.currentPosition != initialPosition && currentAssetMediaUrl?.isRestart == true) {
                    initialPosition?.let { newPositionValue ->
                        player.seekTo(newPositionValue)
                    }
                }
                // Cleared so that later READY events, such as after buffering, do not seek again.
                initialPosition = null
                playbackStatistics.reportProgress(progress, currentWallClockMs())
                statisticsController.onReady(
                    progress,
                    !player.playWhenReady
                )

                onPlaybackStarted()
            }

            Player.STATE_ENDED -> {
                Log.e(TAG, "Player.STATE_ENDED")
                statisticsController.endSession(progress)
                playbackStatistics.release()
                onPlaybackEnded()
            }
        }
        super.onPlaybackStateChanged(playbackState)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        onPlaybackStateChanged2(playbackState)
    }

    /**
     * Handles playback errors: starts a recovery where one is known, otherwise reports the error.
     */
    override fun onPlayerError(error: PlaybackException) {
        // The checks run in a fixed order and each recovery branch returns early; only the final
        // fallback shows an OSD that closes the player.
        if (handleDrmLicenseError(error)) return

        // A missing crypto key caps the video size and requests a CRYPTO_KEY_NOT_AVAILABLE
        // recovery.
        if ((error as? ExoPlaybackException)?.cause is MediaCodec.CryptoException && isCryptoKeyMissing(
                (error as? ExoPlaybackException)?.cause as MediaCodec.CryptoException
            )
        ) {
            trackSelector.setParameters(
                trackSelector.buildUponParameters().setMaxVideoSize(480, 272).build()
            )

            Log.e(
                TAG,
                "CRYPTO_KEY_NOT_AVAILABLE error - set setMaxVideoSize to 480x272"
            )

            _recoveryStateFlowFlow.value = PlaybackRecoverReason.CRYPTO_KEY_NOT_AVAILABLE
            return
        }

        // The low-resolution fallback is taken only if L3 is not already the current reason, the
        // loaded data exists and has not expired, and the stream has not started yet.
        if (error.cause is DrmSession.DrmSessionException || PlayerErrorMapper.isSecurityLevelError(error)) {
            if (observeErrors().value != PlaybackRecoverReason.L3_SECURITY_LEVEL &&
                expirableAssetData?.hasExpired == false && !newStreamHasStarted
            ) {
                chooseLowResolutionFallback()
                Log.e(TAG, "L3 security level error: $error")

                _recoveryStateFlowFlow.value = PlaybackRecoverReason.L3_SECURITY_LEVEL
                return
            }
        }

        // Sources with a different period count cannot be merged
        if (error.cause is MergingMediaSource.IllegalMergeException) {
            val mergeException = error.cause as MergingMediaSource.IllegalMergeException
            if (mergeException.reason == MergingMediaSource.IllegalMergeException.REASON_PERIOD_COUNT_MISMATCH) {
                _recoveryStateFlowFlow.value = PlaybackRecoverReason.PERIOD_COUNT_MISMATCH
                Log.e(TAG, "Period count mismatch: $error")
                return
            }
        }

        // Classified errors get an ERROR-level OSD, and handling stops here.
        PlayerErrorMapper.classify(error)?.let {
            reportPlayerError(it, error)
            return
        }

        // Key-recoverable errors reset the player and show nothing.
        if (error is ExoPlaybackException && PlayerErrorMapper.isKeyRecoverable(error)) {
            PlayerErrorMapper.resetPlayer(player)
            return
        }


        // With the flag set, the reason moves to NONE and then to the decoder reason on the main
        // dispatcher, and the flag is cleared, so this path runs once per setMuted(true).
        if ((error as? ExoPlaybackException)?.type == ExoPlaybackException.TYPE_RENDERER && shouldContinueFromPin()) {
            scope.launch {
                withContext(Dispatchers.Main) { _recoveryStateFlowFlow.value = PlaybackRecoverReason.NONE }
                withContext(Dispatchers.Main) { _recoveryStateFlowFlow.value = PlaybackRecoverReason.MEDIA_CODEC_VIDEO_DECODER_EXCEPTION }
                setMuted(false)
            }
            return
        }

        // Handle unexpected errors
        trackErrorAnalytics(error)
        playbackStatistics.release()

        debugViewAdapter.addMessage(error.stackTraceToString())

        // Every remaining error gets a FATAL OSD that closes the player.
        _playerErrorsStateFlow.value = buildErrorOsd(error, true)
    }

    fun shouldContinueFromPin(): Boolean = continueFromPinResult

    override val duration: Long
        get() = player.playbackDuration()

    override val isPlaying: Boolean
        get() = player.isPlaying

    override fun getTrackGroups(): List<AudioTrack> = trackSelectionController.getTracks()

    /**
     * Ad events are the second player's state flow.
     */
    override fun observeAdEvents(): StateFlow<PlayerState> = expertModePlayerStateFlow

    override fun observeOsd(): StateFlow<OSDData?> = playerErrorsStateFlow

    override fun observeIsPlaying(): StateFlow<Boolean?> = isPlayingFlow

    /** Forgets the current stream's tracks, error message and recovery reason. */
    override fun reset() {
        trackSelectionController.reset()
        _playerErrorsStateFlow.value = OSDData(translatedErrorText = "")
        _recoveryStateFlowFlow.value = PlaybackRecoverReason.NONE
    }

    /**
     * Shared by disconnect and onPlaybackEnded. It clears the started flag, stops the markers at
     * the current progress and pauses the timer for restart.
     */
    override fun skipAd() {
        newStreamHasStarted = false
        stopMarkerController.stopMarkers(progress = progress)
        timer.pause(restart = true)
    }

    companion object {
        private const val TAG = "Player controller"
        /**
         * Message fragments matched by isCryptoKeyMissing.
         */
        private const val EXCEPTION_KEY_NOT_IN_LICENSE = "Crypto key not available"
        private const val EXCEPTION_KEY_NOT_IN_LICENSE_2 = "requested key has not been loaded"
        private const val SECURITY_KEY = "securityLevel"
        private const val SECURITY_LEVEL_L3 = "L3"
    }

}
