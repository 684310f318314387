package app.di.tv

import android.os.SystemClock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Session renewals that keep failing are paused for a while instead of being retried on every
 * request. Each failure in a row doubles the pause (up to [MAX_DELAY_MS]); a success ends it.
 * Screens may listen to [backoffs] to tell the user the service is unreachable.
 */
class BackoffEvent(private val clock: () -> Long = SystemClock::elapsedRealtime) {

    private val events = MutableSharedFlow<Long>(extraBufferCapacity = 1)

    /** Emits the length in milliseconds of every pause that starts. */
    val backoffs: SharedFlow<Long> = events.asSharedFlow()

    @Volatile
    private var failures = 0

    @Volatile
    private var pausedUntil = 0L

    /** True while renewals are paused. */
    fun isActive(): Boolean = clock() < pausedUntil

    /** A renewal failed: start (or lengthen) the pause. */
    @Synchronized
    fun onFailure() {
        failures++
        val delay = (INITIAL_DELAY_MS shl (failures - 1).coerceAtMost(MAX_SHIFT)).coerceAtMost(MAX_DELAY_MS)
        pausedUntil = clock() + delay
        events.tryEmit(delay)
    }

    /** A renewal succeeded: no pause any more. */
    @Synchronized
    fun reset() {
        failures = 0
        pausedUntil = 0L
    }

    companion object {
        const val INITIAL_DELAY_MS = 2_000L
        const val MAX_DELAY_MS = 5 * 60_000L
        private const val MAX_SHIFT = 10
    }
}
