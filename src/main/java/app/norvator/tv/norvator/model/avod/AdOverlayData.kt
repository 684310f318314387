package app.norvator.tv.norvator.model.avod

/**
 * One stretch [startPosition, endPosition) of stream time (milliseconds) during an ad break, with
 * what the overlay shows in it. [progressbar] drives the ring and [countdown] the seconds counter:
 * each has its full length and the stream position at which it reaches zero.
 */
data class AdOverlayData(
    val startPosition: Long,
    val endPosition: Long,
    val progressbar: Window,
    val countdown: Window,
    val type: AdOverlayType
) {
    data class Window(val duration: Long, val end: Long) {
        /** Time left at stream position [position], never negative. */
        fun remaining(position: Long): Long = (end - position).coerceAtLeast(0L)
    }

    operator fun contains(position: Long): Boolean = position >= startPosition && position < endPosition
}
