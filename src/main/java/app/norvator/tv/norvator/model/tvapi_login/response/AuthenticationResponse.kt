package app.norvator.tv.norvator.model.tvapi_login.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of the authentication server: the outcome and, when the user may proceed, the SSO token
 * that opens the TV session. An unknown outcome reads as null.
 */
data class AuthenticationResponse(
    @SerializedName("result") val authenticationResult: AuthenticationResult? = null,
    @SerializedName("ssoToken") val ssoToken: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("errorCode") val errorCode: String? = null,
)
