package app.norvator.tv.norvator.model.player

/**
 * A span of the stream (ms) with its kind, e.g. a commercial break; [strict] spans may not be
 * skipped by seeking.
 */
data class StreamInterval(
    val start: Long,
    val end: Long,
    val type: String,
    val strict: Boolean = false,
) {
    val duration: Long
        get() = (end - start).coerceAtLeast(0L)
}
