package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

/**
 * A period (epoch milliseconds, both ends inclusive) in which the asset may not be played, e.g.
 * for lack of rights in the viewer's region.
 */
data class BlackoutInterval(
    @SerializedName("start") val start: Long,
    @SerializedName("end") val end: Long
) {
    operator fun contains(time: Long): Boolean = time in start..end

    /** Time left until the interval ends, 0 once it has ended. */
    fun remaining(now: Long): Long = (end - now).coerceAtLeast(0L)
}
