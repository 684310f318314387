package app.norvator.tv.norvator.model.player

/**
 * An ad break inserted in the stream: where it starts (stream milliseconds) and its ads in play
 * order. An ad with a [Ad.skipOffset] may be skipped that many milliseconds after it starts.
 */
data class AdBlock(
    val id: String,
    val startPosition: Long,
    val ads: List<Ad>
) {
    data class Ad(
        val id: String,
        val duration: Long,
        val skipOffset: Long? = null
    ) {
        val isSkippable: Boolean get() = skipOffset != null && skipOffset in 0 until duration
    }

    val duration: Long get() = ads.sumOf { it.duration.coerceAtLeast(0L) }

    val endPosition: Long get() = startPosition + duration

    operator fun contains(position: Long): Boolean = position >= startPosition && position < endPosition
}
