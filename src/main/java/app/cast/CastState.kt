package app.cast

import com.google.android.gms.cast.framework.CastState as SdkCastState

/**
 * Availability/connection state of Google Cast as shown by the cast icon.
 */
enum class CastState {
    NO_DEVICES_AVAILABLE,
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED;

    val isConnected: Boolean get() = this == CONNECTED

    companion object {
        /** Maps the Cast SDK's int state (CastStateListener / CastContext.getCastState()). */
        @JvmStatic
        fun fromSdkState(state: Int): CastState = when (state) {
            SdkCastState.CONNECTED -> CONNECTED
            SdkCastState.CONNECTING -> CONNECTING
            SdkCastState.NOT_CONNECTED -> NOT_CONNECTED
            else -> NO_DEVICES_AVAILABLE
        }
    }
}
