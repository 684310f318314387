package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

/**
 * The "session" part of the provision: the opaque provision data the login servers want back,
 * and how an SSO token found there is to be used.
 */
data class SessionProperties(
    @SerializedName("provisionData") val provisionData: String?,
    @SerializedName("ssoTokenType") val ssoTokenType: String?,
    @SerializedName("country") val country: String?
)
