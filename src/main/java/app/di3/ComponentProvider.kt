package app.di3

import okhttp3.Authenticator
import okhttp3.Interceptor

/**
 * Gives the session-dependent parts of the HTTP clients (session headers, re-authentication).
 */
interface ComponentProvider {

    /** Session pieces added to every client built for the backend. */
    interface Component {
        /** Interceptors run after the app's own ones, e.g. to add session headers. */
        fun interceptors(): List<Interceptor>

        /** Re-authenticates on 401 responses; Authenticator.NONE when the session cannot be renewed. */
        fun authenticator(): Authenticator
    }

    fun getComponent(): Component
}
