package app.fastforward

/** Finds the interval a stream position lies in. */
object FfIntervalFinder {
    /** The first interval holding [progress] (start inclusive, end exclusive), or null. */
    @JvmStatic
    fun find(intervals: List<FfInterval>, progress: Long): FfInterval? =
        intervals.firstOrNull { progress in it }
}
