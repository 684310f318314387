package playback

/**
 * Lifecycle hooks the hosting screen forwards to a player.
 */
interface PlayerLifecycle {
    /** The screen went to the background: stop rendering and keep the session. */
    fun release()

    /** Reports the current position (e.g. for stop markers) without changing playback. */
    fun reportCurrentPosition()
}
