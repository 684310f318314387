package di.settings

import app.prefs.AppPreferences
import flavor.FlavorConstants
import manager.SettingsManager

/**
 * Which entries the settings screen offers in this build flavor, combined with the account state
 * they depend on.
 */
class FlavorSettings(
    private val flavorConstants: FlavorConstants,
    private val settingsManager: SettingsManager,
    private val sharedPrefs: AppPreferences
) {
    /** Download settings (quality, mobile data) exist only where the flavor ships downloads. */
    fun isDownloadSettingsVisible(): Boolean =
        flavorConstants.isDownloadEnabled() && flavorConstants.isDownload2GoEnabled()

    fun isNpvrSettingsVisible(): Boolean = flavorConstants.isNpvrSupported()

    /** Debug entries (translation keys, IDX base URL choice) are hidden in production builds. */
    fun isDebugSettingsVisible(): Boolean = !flavorConstants.isProduction()

    /** Parental control as last stored; no network round trip. */
    fun isParentalControlOn(): Boolean = settingsManager.getCachedSettings().parentalControlEnabled

    fun parentalControlLevel(): Int = sharedPrefs.getParentalControlLevel()
}
