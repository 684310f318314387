package app.component

import app.prefs.AppPreferences
import app.norvator.tv.norvator.model.account.UserDataProvider

/** Answers whether a user is signed in, from the stored session and the user's id. */
class UserLoginHelper(
    private val sharedPrefs: AppPreferences,
    private val userDataProvider: UserDataProvider,
) {

    fun isLoggedIn(): Boolean = sharedPrefs.hasCachedSession() && userDataProvider.getUserId() != null

    /** The signed-in user's id, null when nobody is signed in. */
    fun loggedInUserId(): String? = if (isLoggedIn()) userDataProvider.getUserId() else null
}
