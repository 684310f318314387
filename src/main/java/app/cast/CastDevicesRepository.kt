/*
 * Bridges Cast SDK callbacks to LiveData and StateFlow observers. castStateListener feeds
 * castState, sessionListener sends starts, resumes and ends to setActiveSession and failures to
 * onFailure, and mediaCallback on the active session's RemoteMediaClient keeps playing current.
 * Nothing is tracked until initialize runs, and release undoes it; the initialized flag makes
 * repeat calls do nothing. activeSession changes only through setActiveSession.
 */
package app.cast

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Follows the Google Cast session: connection state for the cast icon, the active session and its
 * device, whether the receiver plays, and session start/resume failures (Cast status codes).
 * [castContext] is null when Cast is disabled or Play Services are missing; then nothing is tracked.
 */
class CastDevicesRepository(private val castContext: CastContext?) {

    /**
     * Read once at construction, before initialize, so observers get a state right away. Without a
     * context the state is NO_DEVICES_AVAILABLE.
     */
    private val castState = MutableLiveData(
        castContext?.let { CastState.fromSdkState(it.castState) } ?: CastState.NO_DEVICES_AVAILABLE
    )
    /**
     * Holds no value until the first failure, so a new observer is not called before one happens.
     */
    private val sessionFailure = MutableLiveData<Int>()
    private val playing = MutableStateFlow(false)
    private var activeSession: CastSession? = null
    private var initialized = false

    /**
     * postValue hands the update to the main thread, whichever thread the SDK calls from.
     */
    private val castStateListener = CastStateListener { state ->
        castState.postValue(CastState.fromSdkState(state))
    }

    private val mediaCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            playing.value = activeSession?.remoteMediaClient?.isPlaying == true
        }
    }

    private val sessionListener = object : SessionManagerListener<CastSession> {
        override fun onSessionStarting(session: CastSession) = Unit
        override fun onSessionStarted(session: CastSession, sessionId: String) = setActiveSession(session)
        override fun onSessionStartFailed(session: CastSession, error: Int) = onFailure(error)
        override fun onSessionEnding(session: CastSession) = Unit
        // Only start, resume and end change the active session. A suspended session stays active
        // until it resumes or ends.
        override fun onSessionEnded(session: CastSession, error: Int) = setActiveSession(null)
        override fun onSessionResuming(session: CastSession, sessionId: String) = Unit
        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) = setActiveSession(session)
        override fun onSessionResumeFailed(session: CastSession, error: Int) = onFailure(error)
        override fun onSessionSuspended(session: CastSession, reason: Int) = Unit
    }

    /** Starts listening to the cast context; later calls do nothing. */
    fun initialize() {
        val context = castContext ?: return
        if (initialized) return
        initialized = true
        context.addCastStateListener(castStateListener)
        context.sessionManager.addSessionManagerListener(sessionListener, CastSession::class.java)
        // The current session is read after both listeners are added, so a session already running
        // at initialize is tracked as well.
        setActiveSession(context.sessionManager.currentCastSession)
    }

    fun release() {
        val context = castContext ?: return
        if (!initialized) return
        initialized = false
        context.removeCastStateListener(castStateListener)
        context.sessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
        // Clearing the session unregisters mediaCallback and moves a CONNECTED state back to
        // NOT_CONNECTED.
        setActiveSession(null)
    }

    fun castState(): LiveData<CastState> = castState

    fun sessionFailure(): LiveData<Int> = sessionFailure

    fun playingState(): StateFlow<Boolean> = playing.asStateFlow()

    fun getActiveSession(): CastSession? = activeSession

    /** Id of the connected receiver device, empty when none is connected. */
    fun getDeviceId(): String = activeSession?.castDevice?.deviceId.orEmpty()

    fun getDeviceName(): String? = activeSession?.castDevice?.friendlyName

    fun setActiveSession(session: CastSession?) {
        // Calls with the same session return early, so resuming the active session does not
        // register mediaCallback twice.
        if (session === activeSession) return
        activeSession?.remoteMediaClient?.unregisterCallback(mediaCallback)
        activeSession = session
        session?.remoteMediaClient?.registerCallback(mediaCallback)
        // Set now from the new client rather than waiting for its next status update; false when
        // there is no session.
        playing.value = session?.remoteMediaClient?.isPlaying == true
        // Only CONNECTED is downgraded here; every other state comes from castStateListener.
        if (session == null && castState.value == CastState.CONNECTED) {
            castState.postValue(CastState.NOT_CONNECTED)
        }
    }

    private fun onFailure(error: Int) {
        Log.w(TAG, "Cast session failed with status $error")
        // Observers get the Cast status code before the session is dropped.
        sessionFailure.postValue(error)
        setActiveSession(null)
    }

    private companion object {
        const val TAG = "CastDevicesRepository"
    }
}
