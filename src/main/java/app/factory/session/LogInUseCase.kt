package app.factory.session

import app.di.tv.SessionHandler
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.prefs.AppPreferences

/**
 * Logs in with the stored credentials. A successful login is counted and its time stored, which
 * the app uses for its login statistics and session-age checks.
 */
class LogInUseCase(private val sharedPrefs: AppPreferences, private val sessionHandler: SessionHandler) {

    suspend fun logIn(): Result<String> {
        val result = sessionHandler.login()
        if (result is SuccessResult) {
            sharedPrefs.setLastLoginTime(System.currentTimeMillis())
            sharedPrefs.setLoginsNumber(sharedPrefs.getLoginsNumber() + 1)
        }
        return result
    }

    /** True when a session token or cached session id lets the app skip the login screen. */
    fun canResumeSession(): Boolean = sharedPrefs.hasCachedSession()
}
