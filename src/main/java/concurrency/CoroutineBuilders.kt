package concurrency

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Thin wrappers over the coroutine builders used where Java-style call sites need them.
 */
object CoroutineBuilders {

    /** Runs the block in the given context and returns its result to the suspended caller. */
    suspend fun <T> runWithContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)

    /** Runs the block and blocks the calling thread until it returns; not for the main thread. */
    fun <T> runBlockingCall(block: suspend CoroutineScope.() -> T): T = runBlocking(block = block)
}
