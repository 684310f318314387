package app.norvator.tv.norvator.model.player

/** The ad break being played and the current stream position (milliseconds) within the stream. */
data class NorvatorAdBreakData(
    val streamProgress: Long,
    val adBreakData: AdBlock
) {
    /** Time left in the break at the current position, never negative. */
    val remaining: Long get() = (adBreakData.endPosition - streamProgress).coerceAtLeast(0L)
}
