package app.factory.session

import app.di.tv.SessionHandler

/**
 * Read-only view of the session for screens that only need to know whether the user is logged
 * in and to be told when that ends.
 */
class SessionData(private val sessionHandler: SessionHandler) {

    val isLoggedIn: Boolean
        get() = sessionHandler.isLoggedIn()

    /** Emits userInitiated for every logout. */
    val logouts = sessionHandler.logOutEvent.logouts
}
