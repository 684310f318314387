package app.norvator.tv.norvator.model.tvapi.provision.auth

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import com.google.gson.annotations.SerializedName

/**
 * An authentication back end named by the provision: which API it is and the functions it
 * supports, keyed by function (unknown keys are dropped by the AuthenticationFunction reader).
 */
data class Authenticator(
    @SerializedName("api") val api: AuthenticationApi? = null,
    @SerializedName("functions") val authenticationFunctions: Map<AuthenticationFunction, AuthFunction>? = null
) {
    fun supports(function: AuthenticationFunction): Boolean = authenticationFunctions?.containsKey(function) == true
}
