package app.di.tv

import app.norvator.tv.norvator.model.tvapi.Result

/**
 * The TV API session of this device: logging in with the stored credentials, keeping the session
 * alive and ending it.
 */
interface SessionHandler {
    /** Announced whenever the session ends. */
    val logOutEvent: LogOutEvent

    /** Opens a session; the result holds the session token. */
    suspend fun login(): Result<String>

    /** Ends the session on the server and locally; [clearAll] also forgets device settings. */
    suspend fun logout(clearAll: Boolean = false)

    /** Forgets the local session without telling the server. */
    suspend fun clearSession()

    /** Renews the session token. */
    suspend fun refresh()

    /** Ends the current session and opens a new one. */
    suspend fun restartSession()

    fun isLoggedIn(): Boolean
}
