package app.norvator.tv.norvator.model.player

/**
 * An ad break inside a stream, from start to end in stream milliseconds.
 */
data class Break(val start: Long, val end: Long) {
    val duration: Long get() = (end - start).coerceAtLeast(0L)

    operator fun contains(position: Long): Boolean = position in start until end
}
