/*
 * Decides whether the account and unsubscribe labels are offered, based on the current provision.
 * When the provision's authenticator exposes an Account authentication function, both getters
 * return null. Otherwise they translate a fixed key through the preferences.
 */
package account2

import app.factory.config.ProvisionRepository
import app.di3.Translator
import app.prefs.AppPreferences
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import com.google.gson.Gson
import extensions.authenticatorOf
import okhttp3.OkHttpClient as HttpClient

class AccountManager(
    private val gson: Gson,
    private val provisionRepository: ProvisionRepository,
    private val sharedPrefs: AppPreferences,
    private val translator: Translator,
    private val okHttpClient: HttpClient,
) {

    /**
     * Returns null exactly when hasAccountAuthentication is true, otherwise the translation of the
     * myAccount key.
     */
    suspend fun getMyAccount(): String? {
        if(hasAccountAuthentication()){
            return null
        }
        return sharedPrefs.translateKey(translator, "myAccount")
    }

    suspend fun getUnsubscribe(): String? {
        if(hasAccountAuthentication()){
            return null
        }
        return sharedPrefs.translateKey(translator, "unsubscribe")
    }

    suspend fun isAccountAuthenticated(): Boolean {
        return hasAccountAuthentication()
    }

    /**
     * Each missing link (no provision, no authenticator, no function map) returns false early, so
     * an absent provision counts as not authenticated.
     */
    private suspend fun hasAccountAuthentication(): Boolean {
        val provision = provisionRepository.getProvision()?: return false
        val authenticator = provision.authenticatorOf()?: return false
        val authFunctions = authenticator.authenticationFunctions?: return false
        return authFunctions.containsKey(AuthenticationFunction.Account)
    }


}
