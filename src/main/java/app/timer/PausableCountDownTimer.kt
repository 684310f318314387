package app.timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Count-down of [millisInFuture] ms that calls [onTick] every [interval] ms and [onFinish] at the
 * end, and that can be paused and resumed where it stopped. Runs on the main looper.
 */
abstract class PausableCountDownTimer(
    private val millisInFuture: Int,
    private val interval: Int
) {
    private val handler = Handler(Looper.getMainLooper())
    private var remainingMs: Long = millisInFuture.toLong()
    private var endAt: Long = 0L
    private var running = false
    private var paused = false

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val left = endAt - SystemClock.elapsedRealtime()
            if (left <= 0L) {
                running = false
                remainingMs = millisInFuture.toLong()
                onFinish()
                return
            }
            onTick(left)
            handler.postDelayed(this, minOf(interval.toLong(), left))
        }
    }

    /** Starts from the full duration, or resumes from where [pause] stopped. */
    @Synchronized
    fun start() {
        handler.removeCallbacks(tick)
        if (!paused) remainingMs = millisInFuture.toLong()
        paused = false
        running = true
        endAt = SystemClock.elapsedRealtime() + remainingMs
        handler.postDelayed(tick, minOf(interval.toLong(), remainingMs))
    }

    /** Stops ticking and keeps the remaining time for the next [start]. */
    @Synchronized
    fun pause() {
        if (!running) return
        handler.removeCallbacks(tick)
        remainingMs = (endAt - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
        running = false
        paused = true
    }

    /** Stops and forgets the progress; the next [start] runs the full duration. */
    @Synchronized
    fun cancel() {
        handler.removeCallbacks(tick)
        running = false
        paused = false
        remainingMs = millisInFuture.toLong()
    }

    fun isPaused(): Boolean = paused

    fun isRunning(): Boolean = running
}
