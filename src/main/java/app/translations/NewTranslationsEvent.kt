package app.translations

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Signals that a new translation dictionary was loaded, so screens can refresh their texts.
 * The latest signal is replayed to new collectors.
 */
class NewTranslationsEvent {
    private val events = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 1)

    val updates: SharedFlow<Unit> = events.asSharedFlow()

    fun notifyNewTranslations() {
        events.tryEmit(Unit)
    }
}
