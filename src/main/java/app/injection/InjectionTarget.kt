package app.injection

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registry of in-memory caches that must be dropped together, e.g. when the HTTP cache is
 * cleared. reset runs every registered action once per call.
 */
object InjectionTarget {

    private val resetActions = CopyOnWriteArrayList<() -> Unit>()

    @JvmStatic
    fun register(action: () -> Unit) {
        resetActions.add(action)
    }

    @JvmStatic
    fun reset() {
        resetActions.forEach { runCatching(it) }
    }
}
