package app.di.tv

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Announces that the user was logged out, so open screens can close and return to login.
 * [userInitiated] tells a chosen logout from one forced by the server (expired or revoked
 * session).
 */
class LogOutEvent {
    private val events = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /** Emits userInitiated for every logout. */
    val logouts: SharedFlow<Boolean> = events.asSharedFlow()

    fun notifyLoggedOut(userInitiated: Boolean) {
        events.tryEmit(userInitiated)
    }
}
