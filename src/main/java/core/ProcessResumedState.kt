package core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether the app's process is in the foreground (some activity resumed), and an event each time it
 * comes back to the foreground after having been in the background, e.g. to refresh data that may
 * have gone stale meanwhile.
 */
class ProcessResumedState : DefaultLifecycleObserver {

    private val _isResumed = MutableStateFlow(false)
    val isResumed: StateFlow<Boolean> = _isResumed.asStateFlow()

    private val _resumedEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** Emits once per return to the foreground; the first start of the process is not counted. */
    val resumedEvents: Flow<Unit> = _resumedEvents.asSharedFlow()

    private var wasPaused = false

    /** Starts following the process lifecycle. Must be called on the main thread. */
    fun attach(owner: LifecycleOwner = ProcessLifecycleOwner.get()) {
        owner.lifecycle.addObserver(this)
    }

    fun isResumedNow(): Boolean = _isResumed.value

    override fun onResume(owner: LifecycleOwner) {
        _isResumed.value = true
        if (wasPaused) {
            wasPaused = false
            _resumedEvents.tryEmit(Unit)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        _isResumed.value = false
        wasPaused = true
    }
}
