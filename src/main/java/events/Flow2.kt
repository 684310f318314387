package events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * An app-wide event stream (e.g. "reload the page"): every collector gets each event sent after it
 * started collecting; a few events are buffered so senders never wait.
 */
open class Flow2<T> : Flow<T> {
    private val events = MutableSharedFlow<T>(extraBufferCapacity = 16)

    fun tryEmit(value: T): Boolean = events.tryEmit(value)

    suspend fun emit(value: T) = events.emit(value)

    override suspend fun collect(collector: FlowCollector<T>) = events.collect(collector)
}
