package app.factory.settings

import app.di3.ParentalControlDataAccess
import manager.SettingsManager

/**
 * Decides whether content needs the parental PIN and checks an entered PIN. Nothing is ever
 * locked when the parental-control feature is off for this app; otherwise content rated above
 * the account's guidance age needs the PIN.
 */
class ParentalPinChecker(
    private val settingsManager: SettingsManager,
    private val parentalControlEnabled: Boolean,
    private val parentalControlDataAccess: ParentalControlDataAccess
) {

    /** Uses the server settings, or the stored ones when the server cannot be reached. */
    suspend fun isPinRequired(ageRating: Int): Boolean {
        if (!parentalControlEnabled) return false
        val settings = settingsManager.getSettings() ?: settingsManager.getCachedSettings()
        return settings.requiresPin(ageRating)
    }

    suspend fun checkPin(pin: String): Boolean = parentalControlDataAccess.isPinValid(pin)

    /** True when content of [ageRating] may play: no PIN needed, or [pin] is correct. */
    suspend fun canPlay(ageRating: Int, pin: String?): Boolean =
        !isPinRequired(ageRating) || (pin != null && checkPin(pin))
}
