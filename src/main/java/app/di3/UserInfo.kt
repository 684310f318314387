package app.di3

import app.factory.EntitlementsController
import app.prefs.AppPreferences

/**
 * What launch and deep-link handling need to know about the user: whether a session exists and
 * whether the account holds entitlements (or will soon, right after a purchase).
 */
class UserInfo(
    private val entitlementsController: EntitlementsController,
    private val sharedPrefs: AppPreferences
) {

    fun isLoggedIn(): Boolean = sharedPrefs.hasCachedSession()

    /** True when the account holds at least one product or one is being granted. */
    fun isEntitled(): Boolean = entitlementsController.hasEntitlements() || sharedPrefs.isEntitledSoon()

    fun isEntitledTo(productId: String): Boolean = entitlementsController.isEntitled(productId)

    /** The account type the TV API reported with the entitlements. */
    val userType: String
        get() = sharedPrefs.entitlementsUserType
}
