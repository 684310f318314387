package app.account

import app.flavor.FlavorConstants
import app.prefs.AppPreferences
import app.prefs.ConfigModel
import app.norvator.tv.norvator.model.account.UserDataProvider

/**
 * The signed-in user's id from the stored session: the account GUID when the backend sent one,
 * else the login id; null when nobody is signed in.
 */
class UserDataProviderImpl(
    private val sharedPrefs: AppPreferences,
    private val flavorConstants: FlavorConstants,
    private val configModel: ConfigModel,
) : UserDataProvider {

    override fun getUserId(): String? {
        if (!sharedPrefs.hasCachedSession()) return null
        return sharedPrefs.userGUID.takeIf { it.isNotBlank() }
            ?: sharedPrefs.getLoginId().takeIf { it.isNotBlank() }
    }
}
