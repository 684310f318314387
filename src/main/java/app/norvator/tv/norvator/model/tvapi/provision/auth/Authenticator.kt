package app.norvator.tv.norvator.model.tvapi.provision.auth

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import com.google.gson.annotations.SerializedName

/**
 * An authentication back end named by the provision: which API it is and the functions it
 * supports, keyed by function (keys this app does not know are dropped).
 */
data class Authenticator(
    @SerializedName("api") val api: AuthenticationApi? = null,
    @SerializedName("functions") private val functions: Map<String, AuthFunction>? = null
) {
    val authenticationFunctions: Map<AuthenticationFunction, AuthFunction>?
        get() = functions?.mapNotNull { (key, function) -> AuthenticationFunction.fromKey(key)?.let { it to function } }?.toMap()

    fun supports(function: AuthenticationFunction): Boolean = authenticationFunctions?.containsKey(function) == true
}
