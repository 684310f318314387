package app.di.downloads

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Times the end of the allowed playing time: [onCountdownStart] runs the given lead time before
 * the end time, then at the end time [onCountdownStop] runs and the listener is told to stop.
 * Nothing is scheduled until both an end time ([setEndTime], epoch ms) and a listener
 * ([startTimer]) are known.
 */
class PlaybackTimer(
    private val scope: CoroutineScope,
    private val onCountdownStart: () -> Unit,
    private val onCountdownStop: () -> Unit,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    private var job: Job? = null
    private var leadMillis: Long = 0L
    private var endTime: Long = 0L
    private var listener: PlayerTimerListener? = null

    /** [leadSeconds] before the end the countdown starts; null starts it at the end itself. */
    fun startTimer(leadSeconds: Long?, listener: PlayerTimerListener) {
        leadMillis = (leadSeconds ?: 0L).coerceAtLeast(0L) * 1000L
        this.listener = listener
        schedule()
    }

    fun setEndTime(endTime: Long) {
        this.endTime = endTime
        if (listener != null) schedule()
    }

    /** Stops timing; the next [startTimer] or [start] schedules again. */
    fun stop() {
        job?.cancel()
        job = null
    }

    /**
     * Schedules again from the kept lead and end times. [fromPause] keeps an already running
     * schedule instead of restarting it.
     */
    fun start(fromPause: Boolean) {
        if (fromPause && job?.isActive == true) return
        schedule()
    }

    /** Stops timing; [restart] also forgets the listener, so only a new [startTimer] restarts it. */
    fun pause(restart: Boolean) {
        stop()
        if (restart) listener = null
    }

    private fun schedule() {
        stop()
        val target = listener ?: return
        if (endTime <= 0L) return
        job = scope.launch {
            val untilCountdown = endTime - leadMillis - clock()
            if (untilCountdown > 0) delay(untilCountdown)
            onCountdownStart()
            val untilEnd = endTime - clock()
            if (untilEnd > 0) delay(untilEnd)
            onCountdownStop()
            target.stopTimer()
        }
    }
}
