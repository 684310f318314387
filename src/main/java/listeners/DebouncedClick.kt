package listeners

import android.os.SystemClock
import android.view.View

private const val DEBOUNCE_MS = 600L

/**
 * Runs [action] on click, ignoring further clicks that come within a short interval, so a
 * double tap does not start the same action twice.
 */
fun View.bindDebouncedClick(action: () -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= DEBOUNCE_MS) {
            lastClick = now
            action()
        }
    }
}
