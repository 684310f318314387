package app.stopmarker

import app.fastforward.FfInterval
import app.fastforward.FfIntervalType
import app.norvator.tv.norvator.model.player.StreamInterval

/** Turns the TV API's stream intervals into the intervals the seek rules work on. */
object FfIntervalMapper {
    /** Sorted by start; empty or inverted spans are dropped. */
    @JvmStatic
    fun toFfIntervals(intervals: List<StreamInterval>): List<FfInterval> =
        intervals.filter { it.end > it.start }
            .sortedBy { it.start }
            .map { FfInterval(it.start, it.end, FfIntervalType.fromValue(it.type), it.strict) }
}
