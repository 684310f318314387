package app.di.downloads

/**
 * Coarse playback state reported to the player UI.
 */
enum class PlayerState {
    IDLE,
    LOADING,
    STARTED,
    ENDED;

    val isActive: Boolean
        get() = this == LOADING || this == STARTED
}
