package concurrency

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine contexts of the app, kept in one place so tests can swap them.
 */
object Dispatchers {

    @Volatile
    private var backgroundContext: CoroutineContext = kotlinx.coroutines.Dispatchers.IO

    /** Context for blocking I/O and SDK calls. */
    @JvmStatic
    fun background(): CoroutineContext = backgroundContext

    /** Replaces the background context (tests). */
    @JvmStatic
    fun setBackground(context: CoroutineContext) {
        backgroundContext = context
    }
}
