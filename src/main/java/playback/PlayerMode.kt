package playback

/**
 * Which player instance a surface belongs to: the regular one or the expert-mode (multi-view) one.
 */
enum class PlayerMode {
    NORMAL,
    EXPERT;

    val isExpert: Boolean
        get() = this == EXPERT
}
