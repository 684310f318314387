package di.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di3.ParentalControlDataAccess
import app.di3.StateFlags
import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.Settings
import app.prefs.AppPreferences
import flavor.FlavorConstants
import kotlinx.coroutines.launch
import manager.SettingsManager
import messaging.MessageQueue

/**
 * The parental control entry of the settings screen: shows the stored state, and changes it only
 * after the account's parental PIN was confirmed.
 */
class ParentalControlSettings(
    private val permissionManager: StateFlags,
    private val sharedPrefs: AppPreferences,
    private val settingsManager: SettingsManager,
    private val parentalControlDataAccess: ParentalControlDataAccess,
    private val translator: Translator,
    private val flavorConstants: FlavorConstants,
    private val messageQueue: MessageQueue
) : ViewModel() {

    private val settings = MutableLiveData(settingsManager.getCachedSettings())
    private val errorMessage = MutableLiveData<String>()

    fun getSettings(): LiveData<Settings> = settings
    fun getErrorMessage(): LiveData<String> = errorMessage

    /** The entry is shown only when the account may use parental control. */
    fun isAvailable(): Boolean = permissionManager.isAvailable() && permissionManager.isEnabled()

    fun currentLevel(): Int = sharedPrefs.getParentalControlLevel()

    /** Reads the server state; the cached state stays when the request fails. */
    fun refresh() {
        viewModelScope.launch {
            settingsManager.getSettings()?.let { settings.postValue(it) }
        }
    }

    /**
     * Applies [enabled]/[level] once [pin] is confirmed. A wrong PIN or a failed request leaves the
     * settings unchanged and posts an error text.
     */
    fun update(pin: String, enabled: Boolean, level: Int) {
        viewModelScope.launch {
            if (!parentalControlDataAccess.isPinValid(pin)) {
                errorMessage.postValue(translator["sg.ui.pin.status.incorrect"])
                return@launch
            }
            val updated = settingsManager.updateParentalControl(enabled, if (enabled) level else 0)
            if (updated != null) settings.postValue(updated)
            else errorMessage.postValue(translator["sg.ui.error.something.wrong"])
        }
    }
}
