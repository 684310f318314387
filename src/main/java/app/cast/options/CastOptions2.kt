package app.cast.options

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Event stream of stop markers reported by the cast receiver: (asset id, marker). The cast player
 * emits, details screens collect to refresh their resume position.
 */
class CastOptions2 {
    private val events = MutableSharedFlow<Pair<String, ShortStopMarker>>(extraBufferCapacity = 16)

    val flow: SharedFlow<Pair<String, ShortStopMarker>> get() = events.asSharedFlow()

    suspend fun emit(event: Pair<String, ShortStopMarker>) {
        events.emit(event)
    }

    fun tryEmit(event: Pair<String, ShortStopMarker>): Boolean = events.tryEmit(event)

    suspend fun collect(collector: FlowCollector<Pair<String, ShortStopMarker>>): Nothing = events.collect(collector)
}
