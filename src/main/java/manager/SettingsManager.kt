package manager

import android.util.Log
import app.norvator.tv.norvator.model.tvapi.Settings
import app.prefs.AppPreferences
import app.tvapi.WebRequestClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CancellationException

/**
 * The account settings kept by the TV API (parental control on/off and the guidance age). The
 * last settings read or written are mirrored in the preferences so playback checks work offline.
 * Failed requests return null.
 */
class SettingsManager(
    private val sharedPrefs: AppPreferences,
    private val webRequestClient: WebRequestClient,
    private val gson: Gson
) {

    suspend fun getSettings(): Settings? = request { webRequestClient.settingsApi().getSettings() }?.also(::store)

    /** Sets parental control and the guidance age (0 switches guidance off). */
    suspend fun updateParentalControl(enabled: Boolean, level: Int): Settings? {
        val body = JsonObject().apply {
            addProperty("parentalControlEnabled", enabled)
            addProperty("parentalGuidanceAge", level)
        }
        return request { webRequestClient.settingsApi().updateParentalControl(body) }?.also(::store)
    }

    /** The settings as last stored, for use without a network round trip. */
    fun getCachedSettings(): Settings = Settings(
        parentalControlEnabled = sharedPrefs.getParentalControlLevel() > 0,
        parentalGuidanceAge = sharedPrefs.getParentalControlLevel()
    )

    private fun store(settings: Settings) {
        sharedPrefs.setParentalControlLevel(if (settings.parentalControlEnabled) settings.parentalGuidanceAge else 0)
        Log.d(TAG, "settings stored: ${gson.toJson(settings)}")
    }

    private suspend fun <T> request(block: suspend () -> T): T? = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w(TAG, "settings request failed", e)
        null
    }

    companion object {
        private const val TAG = "SettingsManager"
    }
}
