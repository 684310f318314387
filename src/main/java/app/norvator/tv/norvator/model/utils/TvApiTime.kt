package app.norvator.tv.norvator.model.utils

/**
 * Clock of the TV API: device time corrected by the offset to the server's time, so past/live/
 * future checks agree with the server even when the device clock is off.
 */
object TvApiClock {
    @Volatile
    var offsetMs: Long = 0L
        private set

    /** Records the server time received in a response. */
    fun sync(serverTimeMs: Long, deviceTimeMs: Long = System.currentTimeMillis()) {
        offsetMs = serverTimeMs - deviceTimeMs
    }

    fun now(): Long = System.currentTimeMillis() + offsetMs
}

/** Current time on the TV API clock, in ms. */
val currentTvApiTime: Long
    get() = TvApiClock.now()

/** The distinct elements, or null when there are none. */
fun <T> List<T>.distinctOrNull(): List<T>? = distinct().takeIf { it.isNotEmpty() }
