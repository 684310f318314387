package ads

/**
 * How far an ad has played, as reported to analytics (the usual ad-tracking quartiles).
 */
enum class AdProgress(val eventName: String) {
    START("start"),
    FIRST_QUARTILE("first_quartile"),
    MIDPOINT("midpoint"),
    THIRD_QUARTILE("third_quartile"),
    COMPLETE("complete");

    companion object {
        /** Last quartile reached after [positionMs] of an ad lasting [durationMs]; null before it starts. */
        @JvmStatic
        fun forPosition(positionMs: Long, durationMs: Long): AdProgress? {
            if (durationMs <= 0L || positionMs < 0L) return null
            val ratio = positionMs.toDouble() / durationMs
            return when {
                ratio >= 1.0 -> COMPLETE
                ratio >= 0.75 -> THIRD_QUARTILE
                ratio >= 0.5 -> MIDPOINT
                ratio >= 0.25 -> FIRST_QUARTILE
                else -> START
            }
        }
    }
}
