package playback

/**
 * A request to zap from one channel to its neighbour in the bouquet.
 */
data class ChannelChange(
    val fromChannelId: String,
    val direction: ChannelDirection,
) {
    /** LEFT is the previous channel, RIGHT the next one. */
    enum class ChannelDirection {
        LEFT,
        RIGHT;

        val opposite: ChannelDirection
            get() = if (this == LEFT) RIGHT else LEFT
    }
}
