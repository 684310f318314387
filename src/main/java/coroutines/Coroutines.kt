package coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

/**
 * Emits 1, 2, 3, ... every [period] of [unit]; the first value comes after one period.
 * Cold: every collector gets its own timer, which stops when collection stops.
 */
fun interval(period: Long, unit: TimeUnit): Flow<Long> = flow {
    val millis = unit.toMillis(period).coerceAtLeast(1L)
    var tick = 0L
    while (true) {
        delay(millis)
        emit(++tick)
    }
}

fun interval(period: Int, unit: TimeUnit): Flow<Long> = interval(period.toLong(), unit)

private val viewScopes = WeakHashMap<View, CoroutineScope>()

/**
 * Main-thread scope of [view]: cancelled when the view is detached from its window, after which
 * the next call creates a new scope.
 */
fun viewScope(view: View): CoroutineScope = synchronized(viewScopes) {
    viewScopes[view]?.let { return it }
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    viewScopes[view] = scope
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit
        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            synchronized(viewScopes) { viewScopes.remove(v) }
            scope.cancel()
        }
    })
    scope
}
