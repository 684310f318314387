package auth.session

import app.prefs.AppPreferences
import org.json.JSONObject

/**
 * Carries a stored login over to a new provisioning. The provisioning names the session server;
 * when it differs from the one the stored session was opened on, that session cannot be used
 * there, so it is dropped and the new server is stored.
 */
class MigrateLoginUseCase(private val prefs: AppPreferences) {

    /** Returns true when the stored session was dropped because the session server changed. */
    fun migrate(provision: JSONObject): Boolean {
        val sessionUrl = provision.optString(KEY_SESSION_URL).takeIf { it.isNotBlank() } ?: return false
        val storedUrl = prefs.getTvSessionUrl()
        if (storedUrl == sessionUrl) return false
        val dropped = storedUrl.isNotBlank() && !prefs.getSessionToken().isNullOrBlank()
        if (dropped) {
            prefs.clearSession()
        }
        prefs.setTvSessionUrl(sessionUrl)
        return dropped
    }

    companion object {
        const val KEY_SESSION_URL = "sessionUrl"
    }
}
