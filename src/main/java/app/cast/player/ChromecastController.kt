/*
 * Drives playback on a Google Cast receiver. startCasting records the asset, registers a callback
 * for custom messages on the current session and asks tvApiTransaction for a mirror token. With
 * that token it builds a MediaInfo and loads it through the RemoteMediaClient. When the load
 * result arrives, stopCasting reads the receiver's latest tracks, fast-forward restrictions,
 * stream intervals, cue points and ad data through castContext helpers and emits them into the
 * mutable flows inherited from CastPlayerBase. Messages the receiver pushes on the custom
 * namespace are routed by their type field in dispatchMessage to the same flows, or to
 * castStopMarkerEvent for stop markers. castSession and remoteMediaClient are cached, refilled by
 * ensureCastSession and dropped by resetSession on session failure, while position, duration and
 * stream-type queries read receiver state and fall back to lastProgress or the loaded asset.
 */
package app.cast.player

import android.net.Uri
import android.util.Log

import androidx.lifecycle.Observer

import app.prefs.AppPreferences

import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.cast.CastEvent
import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.norvator.tv.norvator.model.cast.MirrorType
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.error
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MSQAssetParams
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

import app.stopmarker.Transaction

import app.cast.CastDevicesRepository
import castdevices.getCastAdsData
import castdevices.getCastCuePoints
import castdevices.getCastFfRestrictions
import castdevices.getCastSeekableRange
import castdevices.getCastStreamIntervals
import castdevices.getCastStreamType
import castdevices.getCastStreamUrl
import castdevices.getCastTracks
import castdevices.getFallbackPausePosition
import castdevices.getLocalProgress
import castdevices.getRemoteProgress
import castdevices.getSavedPausePosition

import com.google.android.gms.cast.CastStatusCodes
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLiveSeekableRange
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import jsonfields.getStringField
import jsonparsing.parseJsonObject
import app.cast.options.CastOptions2
import stream.streamTypeFor as resolveStreamType
import playback.PlayerMode
import playback.PlayerSize
import castmessages.AdMarkersParser
import castmessages.AdsCastData
import castmessages.AdsCastParser
import castmessages.CastTrackParser
import castmessages.CuePoints
import castmessages.CuePointsParser
import castmessages.FfRestrictions
import castmessages.StopMarkerParser
import castmessages.StreamIntervalList
import trackmessages.toJsonArray
import app.tracks.AudioTrack
import app.player.PlayerData
import mirror.MirrorHandler
import castmedia.CastMediaInfoBuilder

import org.json.JSONObject

import java.util.ArrayList

/** **Chromecast implementation** of [CastPlayerBase].
 * @param castContext  Chromecast Sdk context
 */
class ChromecastController(
    mirrorHandler: MirrorHandler,
    tvApiTransaction: Transaction,
    castDevicesRepository: CastDevicesRepository,
    private val castContext: CastContext?,
    private val featureLevel: Int,
    private val gson: Gson,
    scope: CoroutineScope,
    private val sharedPrefs: AppPreferences,
    private val castStopMarkerEvent: CastOptions2,
) : CastPlayerBase(scope, mirrorHandler, tvApiTransaction, castDevicesRepository) {

    /** Live [CastSession] to Chromecast device. */
    private var castSession: CastSession? = null

    /** Currently set stream type.*/
    private var currentStreamType: StreamType? = null

    /** Client for Chromecast communication. */
    private var remoteMediaClient: RemoteMediaClient? = null

    /** Currently cast CastAsset, null if nothing is cast */
    private var currentAsset: CastAsset? = null

    /**
     * Taken from castContext once in init; when castContext is null it stays null, so message
     * registration, device lookups and endSession do nothing.
     */
    private var sessionManager: SessionManager? = null

    /**
     * The repository's playing-state flow, exposed unchanged as isPlayingFlow.
     */
    private val playingState = castDevicesRepository.playingState()

    /**
     * Always null: this controller builds no PlayerData for any mode.
     */
    override fun createPlayerData(mode: PlayerMode): PlayerData? = null

    /**
     * Runs at construction, so the session-failure observer is active for the controller's whole
     * lifetime.
     */
    init {
        sessionManager = castContext?.sessionManager
        setupListeners()
    }


    //region public
    /** Sets up listeners for [CastDevicesRepository] */
    private fun setupListeners() {
        Log.d(TAG, "setupListeners in tvApiChromecastcontroller")
        // observeForever has no lifecycle owner and nothing here removes the observer. Each
        // failure is logged with its Cast status text, then resetSession drops the cached client
        // so the next ensureCastSession fetches a fresh one.
        castDevicesRepository.sessionFailure()
            .observeForever(Observer {
                Log.d(
                    TAG,
                    "Session failed: ${CastStatusCodes.getStatusCodeString(it)}"
                )
                resetSession()
            })
    }

    /**
     * Reads the client from the current session on every call rather than the cached
     * remoteMediaClient; any null in the chain yields false.
     */
    override val isPlaying get() =
        castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.isPlaying == true

    /** Registers handler of custom receiver messages */
    private fun registerMessageCallback() {
        // Removing first leaves exactly one callback on the namespace when startCasting runs again
        // on the same session.
        sessionManager?.currentCastSession?.removeMessageReceivedCallbacks(
            NORVATOR_MESSAGE_NAMESPACE
        )
        // Each message string is handed to dispatchMessage; the device and namespace arguments of
        // the callback are ignored.
        sessionManager?.currentCastSession?.setMessageReceivedCallbacks(
            NORVATOR_MESSAGE_NAMESPACE
        ) { _, _, message ->
            Log.e("test", "message: $message")
            dispatchMessage(message)
        }
    }

    /**
     * Empty; play and pause go through togglePause and pausePlayback.
     */
    override fun togglePlayPause() {}

    override val playerType: PlayerTypes get() = PlayerTypes.CHROMECAST
    /**
     * Asks the receiver to activate these track ids. Only when the request result reports success
     * are the same ids also sent as a custom message by sendActiveTracks; a missing session or
     * client skips both.
     */
    override fun setActiveTracks(ids: LongArray) {
        castContext?.sessionManager?.currentCastSession?.remoteMediaClient
            ?.setActiveMediaTracks(ids)?.apply {
                setResultCallback {
                    if (it.status.isSuccess) {
                        sendActiveTracks(ids)
                    }

                    Log.d(TAG, "setActiveMediaTracks isSuccess=${it.status.isSuccess}")
                }
            }
    }

    override val isPlayingFlow get() = playingState

    /**
     * Launched in scope and suspended until mutableMediaTrackData has a value, so setTracks runs
     * asynchronously and receives only that first list.
     */
    override fun setMediaTracks(setTracks: (ArrayList<AudioTrack>) -> Unit) {
        scope.launch {
            setTracks(mutableMediaTrackData.first())
        }
    }

    /**
     * The assetId in the live media status customData wins when present; otherwise the one in the
     * loaded MediaInfo customData is read. Without a session or client the result is null.
     */
    override fun getPlaylistParam(): String? {
        return castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.run {
            if (mediaStatus?.customData?.has("assetId") == true)
                mediaStatus?.customData?.getString("assetId")
            else
                mediaInfo?.customData?.getString("assetId")
        }
    }

    /**
     * The id falls back to an empty string when the receiver reports no asset; statsBlob is always
     * null.
     */
    override val assetParams: MSQAssetParams get() {
        return MSQAssetParams(id = getPlaylistParam().orEmpty(), title = currentAsset?.asset?.title, statsBlob = null)
    }

    /**
     * Returns [currentAsset] when the receiver currently plays a stream of it (by asset or channel id)
     * with the same stream type, null otherwise.
     */
    override fun getCurrentAsset(): CastAsset? {
        // Because && binds tighter than ||, the asset is rejected when the playing id matches
        // neither the asset id nor the channel id, or when the stream type differs. Example: asset
        // "A", channel "C", type LIVE_TV; the receiver reports "C" with LIVE_TV, so currentAsset
        // is returned; it reports "B", or "A" with RESTART, so null is returned.
        val currentPlaying = getPlaylistParam()
        val stream = getDefaultStreamType()

        return if (currentPlaying != currentAsset?.asset?.id
            && currentPlaying != currentAsset?.channel?.id
            || stream != currentAsset?.streamType
        ) {
            null    // some other asset playing
        } else {
            currentAsset // currentPlaying is now either playable or channel id
        }
    }

    /**
     * Null without a cast context; otherwise the URL comes from the castContext helper.
     */
    override fun getStreamUrl(): String? {
        return castContext?.let { getCastStreamUrl(castContext) }
    }

    override fun getCurrentPosition() = 0L

    /**
     * The saved pause position wins; the fallback helper is asked only when the saved one is null,
     * and both are null without castContext.
     */
    fun getPausePosition(): Long? {
        return (castContext?.let { getSavedPausePosition(it) })
            ?: (castContext?.let { getFallbackPausePosition(it) })
    }

    /**
     * Branch order matters: LIVE_TV is checked before isLiveStream. So there is no client giving
     * -1, live TV gives 0, a RESTART stream gives the seekable program length, and any other
     * stream gives the client's streamDuration. Each read also updates lastDuration.
     */
    override val duration: Long get() {
        val castClient = remoteMediaClient
        lastDuration = when {
            castClient == null -> -1L
            getDefaultStreamType() == StreamType.LIVE_TV -> 0L
            isLiveStream() -> getSeekableDuration(currentAsset?.asset)
            else -> castClient.streamDuration
        }
        return lastDuration
    }

    /**
     * Returns live program seek duration
     */
    private fun getSeekableDuration(
        currentProgram: ShortAsset?
    ): Long {
        // Only a PastAsset has a seekable length. When the seekable range reports the live part
        // done, the whole program length endTime - startTime is used. Otherwise the pause position
        // is used, or else the time elapsed since start. Example: start 1000, now 4000, no pause
        // position gives 3000. Any other asset type gives 0.
        return when (currentProgram) {
            is PastAsset -> {
                with(getSeekableRange()) {
                    if (this != null && isLiveDone) {
                        currentProgram.endTime - currentProgram.startTime
                    } else {
                        getPausePosition() ?: (getNow() - currentProgram.startTime)
                    }
                }
            }
            else -> 0L
        }
    }

    override fun setPlayerType(type: PlayerTypes) {
        // no-op
    }

    /**
     * Only stores the asset; nothing is sent to the receiver until startCasting.
     */
    override fun loadAsset(castAsset: CastAsset) {
        currentAsset = castAsset
    }


    /**
     * Plays [currentAsset] on Google Cast.
     */
    override fun startCasting(
        currentAsset: CastAsset,
        stopMarker: ShortStopMarker?,
        onError: (CastAsset, GenericErrorResponse) -> Unit,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?,
        doAfterSuccess: () -> Unit
    ) {
        Log.d(TAG, "playUrl")

        // These fields are set before the asynchronous token request, so getCurrentAsset, duration
        // and assetParams already refer to the new asset while it loads.
        currentStreamType = currentAsset.streamType
        currentlyPlayingAsset = currentAsset
        this.currentAsset = currentAsset

        // The session captured here is the one getFeatureLevel reads when the token request is
        // built. The message callback is registered before the load is requested.
        castSession = castContext?.sessionManager?.currentCastSession
        registerMessageCallback()

        requestMirrorToken(
            currentAsset,
            stopMarker,
            onError,
            shouldPause,
            pausePosition,
            preferredSubtitles,
            preferredAudio,
            doAfterSuccess
        )
    }

    /** Publishes the data last reported by the receiver to the player flows. */
    override fun stopCasting() {
        // Each piece is emitted only when its helper returns non-null, each in its own coroutine,
        // so the order between flows is not fixed. mutableAdsStreamIntervals can receive two
        // values here, the flattened restriction intervals and the stream intervals.
        getPlaybackInfo()?.let { ffRestrictions ->
            scope.launch {
                mutableFfRestrictions.emit(ffRestrictions)
            }
            // Only non-empty interval lists are flattened into a single list; an empty or null
            // list emits nothing.
            ffRestrictions.streamIntervalLists()?.takeIf { it.isNotEmpty() }?.let {
                scope.launch {
                    mutableAdsStreamIntervals.emit(
                        StreamIntervalList.flatten(it)
                    )
                }
            }
        }

        getTracks()?.let {
            scope.launch {
                // Copied into an ArrayList because setMediaTracks hands this flow's value to a
                // callback typed ArrayList<AudioTrack>.
                mutableMediaTrackData.emit(ArrayList(it))
            }
        }

        getStreamIntervals()?.let {
            scope.launch {
                mutableAdsStreamIntervals.emit(ArrayList(it))
            }
        }

        getCuePoints()?.let {
            scope.launch {
                mutableCuePointsDataEvent.emit(it)
            }
        }

        getAdsData()?.let {
            scope.launch {
                mutableAdsCastDataEvent.emit(it)
            }
        }
    }

    /** Clears the currently cast asset. */
    override fun pauseCasting() {
        // Only drops the local asset, so getCurrentAsset returns null afterwards; the receiver is
        // not told to pause.
        currentAsset = null
    }

    override fun stopPlayback() {
        // no-op
    }

    override fun playById(id: String) {
        // no-op
    }

    override fun updateProgress(streamProgress: Long) {
        // no-op
    }

    override fun restartPlayback() {
        // no-op
    }

    override fun resumePlayback() {
        // no-op
    }

    override fun setEndTime(endTime: Long) {
        // no-op
    }

    /**
     * Tells the receiver that the ad was skipped.
     */
    override fun skipAd() {
        // Sends a CastEvent carrying AD_SKIPPED, serialized with gson, on the custom namespace;
        // without a session nothing is sent.
        castContext?.sessionManager?.currentCastSession
            ?.sendMessage(
                NORVATOR_MESSAGE_NAMESPACE, gson.toJson(
                    CastEvent(AD_SKIPPED)
                )
            )?.apply {
                setResultCallback { } // result is ignored
            }
    }

    /**
     * Request remote chromecast to seek, clamped to the seekable range when there is one.
     * @param timeMills position to seek to
     */
    override fun seekToMillis(timeMills: Long) {
        // Clamps into the live seekable range when the receiver reports one. Example: range
        // 10000–50000, a request for 60000 seeks to 50000 and 5000 seeks to 10000; with no range
        // the time is used unchanged.
        val actualTime = getSeekableRange()?.run {
            when {
                timeMills < startTime -> startTime
                timeMills > endTime -> endTime
                else -> timeMills
            }
        } ?: timeMills

        // Does nothing while remoteMediaClient is null, which is the case after resetSession until
        // ensureCastSession refills it.
        remoteMediaClient?.seek(
            MediaSeekOptions.Builder()
                .setPosition(actualTime)
                .build()
        )
    }

    /**
     * Send command to play or pause the stream; playing live TV is handed to [doOnRestart] instead.
     */
    override fun togglePause(
        force: Boolean,
        doOnRestart: () -> Unit
    ) {
        remoteMediaClient?.apply {
            // Playing live TV is never paused; doOnRestart runs instead. A paused live TV stream,
            // like any paused stream, is resumed with play().
            if (getDefaultStreamType() == StreamType.LIVE_TV && isPlaying) {
                doOnRestart.invoke()
            } else if (isPlaying) {
                pause()
            } else {
                play()
            }
        }
    }


    override fun showError(
        translatedLabel: String,
        errorOSD: OSDData
    ) {
        // no-op
    }

    /**
     * Without a client the last known value is kept. Otherwise the receiver's position is read,
     * which itself falls back to lastProgress when neither helper reports one.
     */
    override val progress: Long get() {
        lastProgress = if (remoteMediaClient == null)
            lastProgress
        else
            getCurrentPlaybackPosition()
        return lastProgress
    }

    override fun adjustPosition(position: Long) = position

    /**
     * Only a receiver-reported RESTART counts as live here; LIVE_TV returns false.
     */
    override fun isLiveStream() =
        castContext?.let { getCastStreamType(it) } == StreamType.RESTART

    /**
     * The receiver-reported type wins. The fallback is reached only when that type is null, so
     * isLiveStream() passes false to resolveStreamType here; without a loaded asset the result is
     * null.
     */
    override fun getDefaultStreamType() =
        castContext?.let { getCastStreamType(it) } ?: currentAsset?.asset?.let {
            resolveStreamType(it, isLiveStream())
        }

    override fun hideControls() {
    }

    override fun setPlayerSize(mode: PlayerMode, newPlayerSize: PlayerSize) {
    }

    /**
     * The repository gets the current session, possibly null, before the callback runs.
     */
    override fun runAfterResume(doAfterOnResumeController: () -> Unit) {
        castDevicesRepository.setActiveSession(castContext?.sessionManager?.currentCastSession)
        doAfterOnResumeController.invoke()
    }

    override fun clampPosition(position: Long) = position

    override fun getEventCue(asset: ShortAsset): EventTimelineCue? = null

    /** Returns actual position on device that we are casting the content too */
    private fun getCurrentPlaybackPosition(): Long {
        // The remote progress wins over the local one; when both are null the previous
        // lastProgress is returned unchanged.
        val position = castContext?.let { context -> getRemoteProgress(context) }
            ?: castContext?.let { context -> getLocalProgress(context) }

        return if (position != null) {
            position
        } else {
            lastProgress
        }
    }

    /** Position the receiver plays at (ms), null without a media client. */
    override val streamPosition: Long?
        get() = remoteMediaClient?.let { getCurrentPlaybackPosition() }

    /** Pauses the receiver; a stream that is already paused stays paused. */
    override fun pausePlayback() {
        // takeIf sends pause only when the receiver reports playing, so a paused stream gets no
        // second request.
        remoteMediaClient?.takeIf { it.isPlaying }?.pause()
    }

    /** Asks the receiver for a fresh media status. */
    fun requestStatusUpdate() {
        castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.requestStatus()
    }

    /** Drops the media client and clears the player asset data. */
    fun resetSession() {
        // With the client null, seek, togglePause and streamPosition do nothing or return null
        // until ensureCastSession runs. Emitting null clears the player asset data for collectors.
        remoteMediaClient = null
        scope.launch {
            mutablePlayerAssetData.emit(null)
        }
    }

    fun getSeekableRange(): MediaLiveSeekableRange? {
        return castContext?.let { getCastSeekableRange(it) }
    }

    /**
     * Like the device name and model getters below, returns an empty string when there is no
     * session or device.
     */
    private fun getDeviceId(): String {
        return sessionManager?.currentCastSession?.castDevice?.deviceId ?: ""
    }

    private fun getDeviceName(): String {
        return sessionManager?.currentCastSession?.castDevice?.friendlyName ?: ""
    }

    private fun getModelName(): String {
        return sessionManager?.currentCastSession?.castDevice?.modelName ?: ""
    }

    /** Synchronously get feature level parameter from Receiver App. */
    private fun getFeatureLevel(): Int {
        // Takes the first supported namespace containing the feature-level prefix and reads the
        // digits the regex captures after it. Example: a namespace ending in ".featurelevel.7"
        // gives 7. It reads the castSession cached by startCasting; when there is no match,
        // DEFAULT_FEATURE_LEVEL is used.
        castSession?.applicationMetadata?.supportedNamespaces
            ?.firstOrNull { it.contains(FEATURE_LEVEL_PREFIX) }
            ?.let { supportedNamespaces ->
                Regex("urn:x-cast:tv.norvator.cast.featurelevel.(\\d+)")
                    .find(supportedNamespaces)?.let {
                        return it.groupValues[1].toInt()
                    }
            }

        return DEFAULT_FEATURE_LEVEL
    }

    fun getTracks(): List<AudioTrack>? {
        return castContext?.let { getCastTracks(it) }
    }

    /** Load media information into the remote player. */
    private fun loadMedia(
        mediaInfo: MediaInfo,
        castAsset: CastAsset,
        onError: (CastAsset, GenericErrorResponse) -> Unit,
        doAfterSuccess: () -> Unit
    ) {
        // true means no session or client is available even after a refresh. Any current session
        // then has its callbacks removed and is ended, no load is attempted, and neither callback
        // is invoked.
        if (ensureCastSession()) {
            endSession()
            return
        }

        Log.d(
            TAG,
            "remoteMediaClient start loading. Casting stream type = ${castAsset.streamType}"
        )

        // Autoplay with -1 leaves the start point to the receiver. In this code the pause position
        // reaches the receiver only through the customData built in buildCastMediaInfo.
        val options = buildLoadOptions(true, -1L, mediaInfo)
        remoteMediaClient?.load(mediaInfo, options.build())?.apply {
            // This callback runs whatever the load status. Receiver data is published, then
            // doAfterSuccess runs only when the load succeeded, and any error body extracted goes
            // to onError.
            setResultCallback {
                // stopCasting runs for successful and failed loads alike.
                stopCasting()
                if (it.status.isSuccess) doAfterSuccess.invoke()
                extractErrorResponse(it)?.let { error ->
                    onError.invoke(castAsset, error)
                }

            }
        }
    }

    private fun buildLoadOptions(
        autoPlay: Boolean,
        position: Long,
        mediaInfo: MediaInfo
    ): MediaLoadOptions.Builder {
        val options = MediaLoadOptions.Builder()
            .setAutoplay(autoPlay)

        // -1 keeps the receiver's own start position
        if (position != -1L) {
            options.setPlayPosition(position)
        }

        mediaInfo.mediaTracks?.takeIf { it.isNotEmpty() }?.let {
            // Only the first media track is activated. Example: tracks with ids 3 and 5 give [3].
            val ids = LongArray(1) { _ -> it[0].id }
            options.setActiveTrackIds(ids)
        }

        return options
    }

    /** Refreshes session and client when one is missing; returns true when still not available. */
    fun ensureCastSession(): Boolean {
        // Refreshes both fields from the current session only when either one is missing. Example:
        // castSession is set but the client is null and the new session still has no client, so
        // true is returned.
        return if (remoteMediaClient == null || castSession == null) {
            castSession = castContext?.sessionManager?.currentCastSession
            remoteMediaClient = castSession?.remoteMediaClient
            castSession == null || remoteMediaClient == null
        } else {
            false
        }
    }

    fun getCuePoints(): CuePoints? {
        return castContext?.let { getCastCuePoints(it) }
    }

    fun getAdsData(): AdsCastData? {
        return castContext?.let { getCastAdsData(it) }
    }

    fun getStreamIntervals(): List<StreamInterval>? {
        return castContext?.let { getCastStreamIntervals(it) }
    }

    fun getPlaybackInfo(): FfRestrictions? {
        return castContext?.let { getCastFfRestrictions(it) }
    }

    /** Creates MediaInfo needed for loading media on Chromecast device. */
    private fun buildCastMediaInfo(
        token: String,
        termalId: CastAsset,
        stopMarker: ShortStopMarker?,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?
    ): MediaInfo {
        // The token, stop marker, device id, preferred language, pause state and preferred tracks
        // travel to the receiver only in this customData.
        val customData = CastMediaInfoBuilder.customData(
            termalId,
            token,
            stopMarker,
            getCastDeviceId(),
            sharedPrefs.languageCode,
            shouldPause,
            pausePosition,
            preferredSubtitles,
            preferredAudio
        )

        // The stream type is always BUFFERED, whatever the asset's StreamType; the content URL
        // comes from CastMediaInfoBuilder.
        return MediaInfo.Builder(CastMediaInfoBuilder.contentUrl(termalId))
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setMetadata(buildMetadata(termalId))
            .setCustomData(customData)
            .build()
    }

    private fun buildMetadata(termalId: CastAsset): MediaMetadata {
        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        var image: AssetImage? = null
        // Live TV with a channel shows the channel logo, and any other asset shows its portrait
        // image. A channel without images leaves image null, so the metadata gets a title but no
        // picture.
        if (termalId.streamType == StreamType.LIVE_TV && termalId.channel != null) {
            val channelImage = termalId.channel?.images
            channelImage?.let { image = getImageAndPickQuality(it, AssetImageType.CHANNEL_LOGO) }
        } else {
            image = getImageAndPickQuality(termalId.asset.images, AssetImageType.PORTRAIT)
        }
        // A missing title becomes an empty string.
        movieMetadata.putString(MediaMetadata.KEY_TITLE, termalId.asset.title.orEmpty())

        image?.let { movieMetadata.addImage(WebImage(Uri.parse(it.url))) }

        return movieMetadata
    }

    /**
     * Requests a mirror token from tv-api and loads the media with it.
     */
    private fun requestMirrorToken(
        asset: CastAsset,
        stopMarker: ShortStopMarker?,
        onError: (CastAsset, GenericErrorResponse) -> Unit,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?,
        doAfterSuccess: () -> Unit
    ) {
        // The token request runs in the scope. When it returns no data, no media is loaded and
        // onError gets the request's failure.
        scope.launch {
            // The request is built inside the coroutine, so device name, id, model and feature
            // level are read when it runs. loadMedia also runs here, and when no token comes back
            // onError gets the request's error message, which may be null.
            val result = tvApiTransaction.fetchMirrorToken(buildMirrorTokenRequest())
            result.getData()?.let { token ->
                loadMedia(
                    buildCastMediaInfo(
                        token,
                        asset,
                        stopMarker,
                        shouldPause,
                        pausePosition,
                        preferredSubtitles,
                        preferredAudio
                    ),
                    asset,
                    onError,
                    doAfterSuccess
                )
            } ?: onError(asset, GenericErrorResponse(message = result.error?.message))
        }
    }

    /**
     * The mirror type is always GOOGLE_CAST.
     */
    private fun buildMirrorTokenRequest(): MirrorTokenRequest = MirrorTokenRequest(
        mirrorType = MirrorType.GOOGLE_CAST.mirrorType,
        deviceName = getDeviceName(),
        deviceId = getDeviceId(),
        deviceModel = getModelName(),
        featureLevel = getFeatureLevel()
    )

    /**
     * Any parsing exception yields null, so a malformed error body is handled like no error.
     */
    private fun parseErrorResponse(body: JSONObject): GenericErrorResponse? {
        return try {
            gson.fromJson(body.toString(), GenericErrorResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Two body shapes are accepted: a top-level object with MESSAGE_KEY is parsed whole, otherwise
     * an object nested under ERROR_KEY is parsed. Without customData, or with neither key, the
     * result is null and onError is not called.
     */
    private fun extractErrorResponse(result: RemoteMediaClient.MediaChannelResult): GenericErrorResponse? =
        result.customData?.let { body ->
            when {
                body.has(MESSAGE_KEY) -> parseErrorResponse(body)
                body.has(ERROR_KEY) -> parseErrorResponse(body.getJSONObject(ERROR_KEY))
                else -> null
            }
        }
    //endregion

    //region private
    private fun endSession() {
        // Callbacks are removed before the session ends. Passing true to endCurrentSession also
        // asks the receiver to stop casting.
        if (sessionManager?.currentCastSession != null) {
            sessionManager?.currentCastSession?.removeMessageReceivedCallbacks(
                NORVATOR_MESSAGE_NAMESPACE
            )
            sessionManager?.endCurrentSession(true)
        }
    }

    private fun dispatchMessage(message: String) {
        // Any exception from parsing or from a handler is caught and logged, so a malformed
        // message never reaches the Cast callback. A message missing its type or data field is
        // ignored without a log, and the data field is handed to the handlers as a string.
        try {
            val obj = message.parseJsonObject()
            val type = obj.getStringField(CUSTOM_MESSAGE_TYPE) ?: return
            val data = obj.getStringField(CUSTOM_MESSAGE_DATA) ?: return

            when (type) {
                TRACKS_TYPE -> handleCurrentTracks(data)
                MARKER_TYPE -> handleStopMarker(data)
                CUE_POINTS_TYPE -> handleCuePoints(data)
                "ad" -> handleAdData(data)
                "adMarkers" -> handleAdMarkers(data)
                else -> Unit // Ignoring unknown types
            }
        } catch (e: Exception) {
            Log.e(TAG, "Incorrect format of custom Message.")
            e.printStackTrace()
        }
    }

    /**
     * A stop marker is emitted only when the receiver reports an asset id and the marker parses;
     * the pair is keyed by that reported id. The log line is written in every case.
     */
    private fun handleStopMarker(message: String) {
        val stopMarker = StopMarkerParser.parse(message)
        val assetId = getPlaylistParam()
        if (assetId != null && stopMarker != null) {
            scope.launch {
                castStopMarkerEvent.emit(assetId to stopMarker)
            }
        }
        Log.d(TAG, "message from receiver app: $message passed stopMarker: $stopMarker")
    }

    /**
     * The parsed tracks go to the same flow that stopCasting feeds and setMediaTracks reads.
     */
    private fun handleCurrentTracks(message: String) {
        val mediaTracks = CastTrackParser.parse(message)
        scope.launch {
            mutableMediaTrackData.emit(mediaTracks)
        }
        Log.d(
            TAG,
            "message from receiver app: $message passed mediatracks: $mediaTracks"
        )
    }

    /**
     * Emitted to the same cue-point flow that stopCasting feeds from getCuePoints.
     */
    private fun handleCuePoints(message: String) {
        val cuePoints = CuePointsParser.parse(message)
        scope.launch {
            mutableCuePointsDataEvent.emit(cuePoints)
        }
        Log.d(TAG, "message from receiver app: $message passed event : cuePoints = $cuePoints")
    }

    /**
     * Emitted to the same ad-data flow that stopCasting feeds from getAdsData.
     */
    private fun handleAdData(message: String) {
        val adsCastData = AdsCastParser.parse(message)
        scope.launch {
            mutableAdsCastDataEvent.emit(adsCastData)
        }
        Log.d(TAG, "message from receiver app: $message passed event : adsCastData = $adsCastData")
    }

    /**
     * Ad markers share mutableAdsStreamIntervals with the intervals stopCasting emits, so the
     * latest emission from either source is the one collectors see last.
     */
    private fun handleAdMarkers(message: String) {
        val ressult = AdMarkersParser.parse(message)
        scope.launch {
            mutableAdsStreamIntervals.emit(ressult)
        }
        Log.d(
            TAG,
            "message from receiver app: $message parsed to StreamInterval list: $ressult"
        )
    }

    /**
     * The ids are sent as a gson-serialized JSON array on the custom namespace; the send result is
     * ignored, so a delivery failure goes unreported.
     */
    private fun sendActiveTracks(ids: LongArray) {
        castContext?.sessionManager?.currentCastSession
            ?.sendMessage(
                NORVATOR_MESSAGE_NAMESPACE,
                gson.toJson(toJsonArray(ids))
            )?.apply {
                setResultCallback { } // result is ignored
            }
    }

    //endregion

    companion object {
        private const val TAG = "ChromecastCastView"
        /**
         * These type values are compared exactly with the type field of incoming messages in
         * dispatchMessage.
         */
        private const val CUE_POINTS_TYPE = "skipIntroSummary"
        private const val TRACKS_TYPE = "currentTracks"
        private const val AD_SKIPPED = "AD_SKIPPED"
        private const val MARKER_TYPE = "marker"
        private const val MESSAGE_KEY = "Message"
        private const val ERROR_KEY = "error"
        /**
         * The same namespace is used for receiving messages, sending events and removing
         * callbacks.
         */
        private const val NORVATOR_MESSAGE_NAMESPACE = "urn:x-cast:tv.norvator.cast.app"
        private const val IS_RESTART_KEY = "isRestart"

        private const val CUSTOM_MESSAGE_TYPE = "type"
        private const val CUSTOM_MESSAGE_DATA = "data"
        /**
         * getFeatureLevel matches this prefix with contains, not startsWith.
         */
        private const val FEATURE_LEVEL_PREFIX = "urn:x-cast:tv.norvator.cast.featurelevel."
        /**
         * Used when the receiver advertises no feature-level namespace or no session is cached.
         */
        private const val DEFAULT_FEATURE_LEVEL = 4
    }
}
