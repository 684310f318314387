package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * Blackout schedule of one asset as sent by the TV API: the intervals and how long (seconds) the
 * schedule stays valid before it must be fetched again.
 */
data class Blackout(
    @SerializedName("intervals") val intervals: List<BlackoutInterval> = emptyList(),
    @SerializedName("refresh") val refreshSeconds: Long = DEFAULT_REFRESH_SECONDS
) {
    /** Validity of the schedule in milliseconds; a missing or non-positive value uses the default. */
    val refresh: Long
        get() = TimeUnit.SECONDS.toMillis(if (refreshSeconds > 0) refreshSeconds else DEFAULT_REFRESH_SECONDS)

    /** The first interval (in list order) that contains [time], or null. */
    fun intervalAt(time: Long): BlackoutInterval? = intervals.firstOrNull { time in it }

    companion object {
        const val DEFAULT_REFRESH_SECONDS = 300L
    }
}
