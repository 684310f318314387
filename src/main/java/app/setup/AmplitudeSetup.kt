package app.setup

import analytics.AmplitudeSessionHandler
import app.prefs.AppPreferences

/** Starts or stops the analytics session as event data sending is switched on or off. */
class AmplitudeSetup(
    private val sharedPrefs: AppPreferences,
    private val sessionHandler: AmplitudeSessionHandler,
) {
    /** A session runs only while sending is on and the device profile allows analytics. */
    fun setEnabled(enabled: Boolean) {
        if (enabled && sharedPrefs.isAmplitudeEnabled()) sessionHandler.startSession() else sessionHandler.stopSession()
        // The app's tracker sends events under the same switch.
        (util.AnalyticsHolder.takeIf { it.isInstalled() }?.tracker() as? analytics.AmplitudeTracker)?.setEnabled(enabled && sharedPrefs.isAmplitudeEnabled())
    }
}
