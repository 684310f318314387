package app.di.tv

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Foreground state of the app: true while the process is started (visible), false in background.
 * Register on the process lifecycle (ProcessLifecycleOwner) so onStart/onStop update it; collectors
 * get the current state first and then every change.
 */
class AppStateEvent : Flow<Boolean>, DefaultLifecycleObserver {

    private val state = MutableStateFlow(false)

    val isInForeground: Boolean get() = state.value

    override fun onStart(owner: LifecycleOwner) {
        state.value = true
    }

    override fun onStop(owner: LifecycleOwner) {
        state.value = false
    }

    fun setForeground(inForeground: Boolean) {
        state.value = inForeground
    }

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        state.collect(collector)
    }
}
