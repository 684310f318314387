package playback

/**
 * Size the player surface is shown at. NONE means the surface is hidden.
 */
enum class PlayerSize {
    FULL,
    LARGE,
    NONE;

    val isVisible: Boolean
        get() = this != NONE
}
