package castmessages

import app.norvator.tv.norvator.model.player.StreamInterval

/** The ad break the receiver is playing: which ad of how many, where it is and when it may be skipped (ms). */
data class AdsCastData(
    val adId: String?,
    val index: Int,
    val count: Int,
    val position: Long,
    val duration: Long,
    /** Offset after which the ad may be skipped; null when it cannot be skipped. */
    val skipOffset: Long?,
) {
    val isSkippable: Boolean get() = skipOffset != null && position >= skipOffset
}

/** Skip-intro and skip-summary windows of the stream on the receiver (ms, null when absent). */
data class CuePoints(
    val introStart: Long?,
    val introEnd: Long?,
    val summaryStart: Long?,
    val summaryEnd: Long?,
) {
    fun isInIntro(position: Long): Boolean = introStart != null && introEnd != null && position in introStart until introEnd
    fun isInSummary(position: Long): Boolean = summaryStart != null && summaryEnd != null && position in summaryStart until summaryEnd
}

/** Intervals of one kind ("ad", "blackout", ...) in which seeking is restricted. */
data class StreamIntervalList(val type: String, val intervals: List<StreamInterval>) {
    companion object {
        /** All intervals of all lists, ordered by start. */
        @JvmStatic
        fun flatten(lists: List<StreamIntervalList>): List<StreamInterval> = lists.flatMap { it.intervals }.sortedBy { it.start }
    }
}

/** Fast-forward rules of the stream on the receiver: none at all, or none inside the listed intervals. */
data class FfRestrictions(
    val disallowFastForward: Boolean,
    private val intervalLists: List<StreamIntervalList>?,
) {
    fun streamIntervalLists(): List<StreamIntervalList>? = intervalLists
}
