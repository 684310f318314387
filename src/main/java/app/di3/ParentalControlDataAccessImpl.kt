package app.di3

import android.util.Log
import app.prefs.AppPreferences
import app.tvapi.WebRequestClient
import com.google.gson.JsonObject
import kotlinx.coroutines.CancellationException

/**
 * Checks the PIN with the TV API. A correct PIN is remembered as validated for the session, so
 * later checks in the same session do not ask again.
 */
class ParentalControlDataAccessImpl(
    private val api: WebRequestClient,
    private val prefs: AppPreferences
) : ParentalControlDataAccess {

    override suspend fun isPinValid(pin: String): Boolean {
        if (pin.isBlank()) return false
        val body = JsonObject().apply { addProperty("pin", pin) }
        val valid = try {
            api.settingsApi().checkPin(body).valid
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("ParentalControl", "pin check failed", e)
            false
        }
        if (valid) prefs.setPinOnceValidated(true)
        return valid
    }
}
