package app.factory

import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.Result
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Source of the device profile: a flow of fetch results, a forced-update event, and listeners
 * told about profiles fetched again after push notifications.
 */
abstract class ProfileNotifier {

    private val listeners = CopyOnWriteArrayList<ProfileChangeListener<DeviceProfile>>()

    abstract val deviceProfile: Flow<Result<DeviceProfile>>

    abstract val showForcedUpdate: Flow<Unit>

    /** Marks the cached profile stale so the next reader fetches it again. */
    abstract fun expireProfile()

    /** Starts following profile notifications of the message queue. */
    abstract fun startListening()

    /** A listener added twice is kept once. */
    fun addProfileChangeListener(listener: ProfileChangeListener<DeviceProfile>) {
        listeners.addIfAbsent(listener)
    }

    fun removeProfileChangeListener(listener: ProfileChangeListener<DeviceProfile>) {
        listeners.remove(listener)
    }

    /** A snapshot, so listeners may unregister while being notified. */
    protected fun getListeners(): List<ProfileChangeListener<DeviceProfile>> = listeners.toList()

    /** Drops every listener. */
    open fun clear() {
        listeners.clear()
    }
}
