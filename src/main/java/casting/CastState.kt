package casting

/**
 * Connection state of the cast session as the player UI shows it.
 */
sealed class CastState {
    /** No cast device on the network; the cast action is hidden. */
    object NoDevices : CastState()

    /** Devices are available but none is connected. */
    object NotConnected : CastState()

    /** A session to [deviceName] is being set up. */
    data class Connecting(val deviceName: String?) : CastState()

    /** Playing to [deviceName]. */
    data class Connected(val deviceName: String?) : CastState()
}
