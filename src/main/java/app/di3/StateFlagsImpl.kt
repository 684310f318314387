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

    /**
     * Consent is asked while a user is signed in and has not yet submitted the consent choices
     * (kept by the consent screen in its own preferences file).
     */
    override fun isConsentCheckEnabled(): Boolean =
        isAvailable() && !context.getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE).contains(CONSENT_SUBMITTED_AT)

    private companion object {
        /** The file and key consent.GdprConfigureViewModel stores the submitted choices under. */
        const val CONSENT_PREFS = "gdpr_consents"
        const val CONSENT_SUBMITTED_AT = "submitted_at"
    }
}
