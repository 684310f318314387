/*
 * Holds parental guidance state for ParentalGuidanceFragment and sends enable/disable and level
 * changes to SettingsManager from viewModelScope coroutines. Results reach the screen only through
 * LiveData: the settings on creation, the enabled flag and level after successful updates, and an
 * error event when an update returns null.
 */
package app.factory.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.AppPreferences
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.tvapi.Settings
import kotlinx.coroutines.launch
import manager.SettingsManager
import npvr.ConsentEvent

class ParentalGuidanceViewModel(
    private val sharedPrefs: AppPreferences,
    private val settingsManager: SettingsManager
) : ViewModel() {

    companion object

    private val selectedLevel = MutableLiveData<Int>()
    private val isCheckEnabled = MutableLiveData<Boolean>()
    private val parentalSettings = MutableLiveData<Settings>()
    private val onError = ConsentEvent<Unit>()


    /**
     * Loads settings once per view model; a null result posts nothing, so the fragment's settings
     * observer never fires.
     */
    init {
        viewModelScope.launch {
            settingsManager.getSettings()?.let {
                parentalSettings.postValue(it)
            }
        }
    }

    fun getSelectedLevel(): LiveData<Int> = selectedLevel
    fun getCheckEnabled(): LiveData<Boolean> = isCheckEnabled
    fun getPgMap(): Map<Int, String> =
        PGIconType.mapPgGuidanceRating(sharedPrefs.getAgeRating())
    fun getParentalSettingsLiveData(): LiveData<Settings> = parentalSettings
    fun getErrorEvent(): ConsentEvent<Unit> = onError
    fun setParentalControlEnabled(isEnabled: Boolean) {
        // A null reply from updateParentalControl counts as failure and only raises the error
        // event; on success both the flag and the level are posted, so turning guidance off posts
        // false and 0.
        viewModelScope.launch {
            // level 0 switches parental guidance off
            val pgLevel =
                if (isEnabled)
                    // Enabling re-applies the stored level: the one the server reported or the
                    // user picked since.
                    sharedPrefs.getParentalGuidanceLevel()
                else 0
            settingsManager.updateParentalControl(isEnabled, pgLevel)?.let {
                isCheckEnabled.postValue(isEnabled)
                selectedLevel.postValue(pgLevel)
            } ?: onError.postValue(Unit)
        }
    }

    fun setPgLevel(level: Int) {
        viewModelScope.launch {
            // Always sends enabled as true; only the level is posted here, not isCheckEnabled.
            settingsManager.updateParentalControl(true, level)?.let {
                selectedLevel.postValue(level)
            } ?: onError.postValue(Unit)
        }
    }
}
