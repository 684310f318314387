package flows

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Builds the shared flows view models publish through: the last [replay] values reach a new
 * collector, and an emit never suspends (the oldest buffered value is dropped instead).
 */
object FlowFactory {
    fun <T> createSharedFlow(replay: Int): MutableSharedFlow<T> =
        MutableSharedFlow(replay = replay, extraBufferCapacity = if (replay == 0) 1 else 0, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
