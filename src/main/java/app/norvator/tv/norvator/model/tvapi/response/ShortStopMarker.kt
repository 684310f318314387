package app.norvator.tv.norvator.model.tvapi.response

/**
 * Where playback of an asset stopped (ms), out of how long it is (ms), and whether it was watched
 * to the end.
 */
data class ShortStopMarker(
    val position: Long,
    val duration: Long = 0L,
    val finished: Boolean = false,
) {
    /** Share watched, 0..1; 0 when the duration is unknown. */
    val progress: Float
        get() = if (duration > 0L) (position.toFloat() / duration).coerceIn(0f, 1f) else 0f
}
