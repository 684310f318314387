package app.events

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Hot event stream without replay: post() never suspends; when collectors are slow the oldest
 * pending events are dropped.
 */
class EventEmitter<T>(bufferCapacity: Int = 16) {

    private val events = MutableSharedFlow<T>(
        replay = 0,
        extraBufferCapacity = bufferCapacity,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** Stream of posted events, for collectors. */
    val flow: SharedFlow<T> = events.asSharedFlow()

    /** Emits the event to current collectors; returns false if it could not be delivered. */
    fun post(event: T): Boolean = events.tryEmit(event)
}
