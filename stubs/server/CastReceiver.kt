// Stand-in for a Chromecast receiver device running the app's receiver app, and for the part of
// Google Play services that connects the phone to it (neither exists on the JVM). Test code only.
// A test names the two shadows below in @Config(shadows = ...): Play services then count as
// present and CastContext.getSharedInstance gives a context with one connected session to
// CastReceiver.current. The receiver records what the app sends, answers with a media status
// (Cast media-status JSON) and sends messages on the app's namespace. A load starts at the stop
// marker the app hands over; ending the session disconnects it. It can move on to another asset
// by itself (switchTo).
package stubs.server

import android.content.Context
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import java.util.concurrent.TimeUnit

class CastReceiver(context: Context) {
    /** What reached the receiver, in order: "load <url> <customData>", "play", "pause", "seek <ms>", "tracks <ids>", "message <json>". */
    val received = mutableListOf<String>()
    var playing = false
    var position = 0L
    /** The window (ms) the receiver lets the app seek in. */
    var seekable = 0L..3_600_000L
    private var media: MediaInfo? = null
    private var activeTracks = longArrayOf()
    private val appCallbacks = mutableMapOf<String, Cast.MessageReceivedCallback>()
    private val statusListeners = mutableListOf<RemoteMediaClient.Callback>()

    /** The device as the SDK describes it (its constructor is not public): id, name, model. */
    val device = CastDevice::class.java.declaredConstructors.single { it.parameterCount == 17 }.run {
        isAccessible = true
        newInstance("receiver-1", null, "Living room", "Chromecast", null, 8009, null, 0, 0, null, null, 0, null, null, null, false, null) as CastDevice
    }

    /** The receiver app sends {"type", "data"} on its namespace, as it does for tracks, markers and ads. */
    fun sendToApp(type: String, data: String) {
        appCallbacks[NAMESPACE]?.onMessageReceived(device, NAMESPACE, JSONObject().put("type", type).put("data", data).toString())
    }

    /** The receiver moves on to [assetId] by itself (its own up-next, or another sender's load), at [position] ms. */
    fun switchTo(assetId: String, position: Long) {
        media = MediaInfo.Builder(assetId).setCustomData(JSONObject().put("assetId", assetId)).build()
        this.position = position
        statusListeners.forEach { it.onStatusUpdated() }
    }

    /** The receiver's media status as it reports it (seconds, as on the wire). */
    private fun status(): MediaStatus? = media?.let {
        MediaStatus(JSONObject().put("mediaSessionId", 1).put("playerState", if (playing) "PLAYING" else "PAUSED")
            .put("currentTime", position / 1000.0).put("activeTrackIds", JSONArray(activeTracks.toList()))
            .put("liveSeekableRange", JSONObject().put("start", seekable.first / 1000.0).put("end", seekable.last / 1000.0)))
    }

    private fun <R : Result> answer(result: R) = object : PendingResult<R>() {
        override fun await() = result
        override fun await(time: Long, unit: TimeUnit) = result
        override fun cancel() = Unit
        override fun isCanceled() = false
        override fun setResultCallback(callback: ResultCallback<in R>) = callback.onResult(result)
        override fun setResultCallback(callback: ResultCallback<in R>, time: Long, unit: TimeUnit) = callback.onResult(result)
    }

    /** Takes a command: records it, applies it, tells the app's status listeners and answers success. */
    private fun done(what: String, apply: () -> Unit = {}): PendingResult<RemoteMediaClient.MediaChannelResult> {
        received += what
        apply()
        statusListeners.forEach { it.onStatusUpdated() }
        return answer(object : RemoteMediaClient.MediaChannelResult {
            override fun getStatus() = Status(0)
            override fun getCustomData(): JSONObject? = null
            override fun getMediaError(): MediaError? = null
        })
    }

    // The SDK's media channel (an internal class) is only handed to the base constructor; every
    // call the app makes is answered here.
    val client = object : RemoteMediaClient(com.google.android.gms.cast.internal.zzas(null)) {
        override fun load(info: MediaInfo, options: MediaLoadOptions) = done("load ${info.contentUrl ?: info.contentId} ${info.customData}") {
            media = info; playing = options.autoplay; position = info.customData?.optJSONObject("stopMarker")?.optLong("position") ?: 0L
        }
        override fun play() = done("play") { playing = true }
        override fun pause() = done("pause") { playing = false }
        override fun seek(options: MediaSeekOptions) = done("seek ${options.position}") { position = options.position }
        override fun setActiveMediaTracks(ids: LongArray) = done("tracks ${ids.joinToString(",")}") { activeTracks = ids }
        override fun requestStatus() = done("status")
        override fun isPlaying() = media != null && playing
        override fun hasMediaSession() = media != null
        override fun getApproximateStreamPosition() = position
        override fun getStreamDuration() = seekable.last
        override fun getMediaInfo() = media
        override fun getMediaStatus() = status()
        override fun registerCallback(callback: Callback) { statusListeners += callback }
        override fun unregisterCallback(callback: Callback) { statusListeners -= callback }
    }

    var connected = true

    val session = object : CastSession(context, "cast", "receiver-session", CastOptions.Builder().build(), null, null) {
        override fun isConnected() = connected
        override fun getRemoteMediaClient() = client
        override fun getCastDevice() = device
        override fun getApplicationMetadata() = null
        override fun setMessageReceivedCallbacks(namespace: String, callback: Cast.MessageReceivedCallback) { appCallbacks[namespace] = callback }
        override fun removeMessageReceivedCallbacks(namespace: String) { appCallbacks.remove(namespace) }
        override fun sendMessage(namespace: String, message: String): PendingResult<Status> =
            answer(Status(0)).also { received += "message $message" }
    }

    val sessionManager = object : SessionManager(null, context) {
        override fun getCurrentSession(): Session = session
        override fun getCurrentCastSession() = session
        override fun addSessionManagerListener(listener: SessionManagerListener<Session>) = Unit
        override fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>, type: Class<T>) = Unit
        override fun removeSessionManagerListener(listener: SessionManagerListener<Session>) = Unit
        override fun <T : Session> removeSessionManagerListener(listener: SessionManagerListener<T>, type: Class<T>) = Unit
        override fun endCurrentSession(stopCasting: Boolean) { received += "end"; connected = false }
    }

    companion object {
        const val NAMESPACE = "urn:x-cast:tv.norvator.cast.app"
        /** The receiver the app connects to in the running test. */
        var current: CastReceiver? = null
    }
}

/** Play services count as present (the Cast SDK needs them). */
@Implements(GoogleApiAvailability::class)
class ShadowPlayServicesPresent {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/** The Cast SDK's context with a session to a new [CastReceiver] (one per application). */
@Implements(CastContext::class)
class ShadowConnectedCastContext {
    private val receiver get() = CastReceiver.current!!

    @Implementation
    fun getSessionManager(): SessionManager = receiver.sessionManager

    @Implementation
    fun getCastState(): Int = CastState.CONNECTED

    /** What the cast button's device list looks for: receivers of the default receiver app. */
    @Implementation
    fun getMergedSelector(): MediaRouteSelector = MediaRouteSelector.Builder()
        .addControlCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)).build()

    @Implementation
    fun addCastStateListener(listener: CastStateListener) = Unit

    @Implementation
    fun removeCastStateListener(listener: CastStateListener) = Unit

    companion object {
        private var context: CastContext? = null

        @JvmStatic
        @Implementation
        fun getSharedInstance(app: Context): CastContext {
            if (CastReceiver.current == null) CastReceiver.current = CastReceiver(app.applicationContext)
            return context ?: Shadow.newInstanceOf(CastContext::class.java).also { context = it }
        }
    }
}
