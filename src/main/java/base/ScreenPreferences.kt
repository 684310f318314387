package base

import android.content.Context
import app.prefs.AppPreferences

/**
 * The settings a screen changes directly. The parental guidance level is kept in the app's
 * preferences, where the parental guidance view model re-reads it.
 */
class ScreenPreferences(context: Context, private val appPreferences: AppPreferences) {

    private val store = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun setParentalGuidanceLevel(level: Int) {
        appPreferences.setParentalGuidanceLevel(level)
    }

    fun setParentalControlEnabled(enabled: Boolean) {
        store.edit().putBoolean(KEY_PARENTAL_CONTROL_ENABLED, enabled).apply()
    }

    fun isParentalControlEnabled(): Boolean = store.getBoolean(KEY_PARENTAL_CONTROL_ENABLED, false)

    companion object {
        private const val FILE_NAME = "screen_preferences"
        private const val KEY_PARENTAL_CONTROL_ENABLED = "parental_control_enabled"
    }
}
