package amplitude

import device.DeviceInfo

/**
 * What the analytics session handler needs from the app: the persisted session id and the time
 * the app went to background (to decide whether a session is still running), foreground changes,
 * the feature level and the device identity.
 */
interface AmplitudeSessionParams {
    fun setAmplitudeTimeWentBackground(amplitudeTimeWentBackground: Long)
    fun getAmplitudeTimeWentBackground(): Long?
    fun getSessionId(): Long
    fun isSessionActive(): Boolean
    fun setSessionId(sessionId: Long)

    /** Suspends while the app state is observed; callback gets true when the app is in foreground. */
    suspend fun collectAppState(callback: (Boolean) -> Unit)
    fun getFeatureLevel(): Int
    fun getDeviceInfo(): DeviceInfo?
}
