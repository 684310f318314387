package app.di3

import android.content.Context
import app.prefs.AppPreferences

/**
 * [StateFlags] for account features: available while a session is stored (a user is signed in),
 * enabled as the app configuration says.
 */
class StateFlagsImpl(
    private val context: Context,
    private val sharedPrefs: AppPreferences,
    private val enabled: Boolean,
) : StateFlags {

    override fun isAvailable(): Boolean = sharedPrefs.hasCachedSession()

    override fun isEnabled(): Boolean = enabled
}
