package app.norvator.tv.norvator.model.tvapi.provision.auth

import com.google.gson.annotations.SerializedName

/**
 * One function an authenticator offers (login, register, nonce...): where to call it.
 */
data class AuthFunction(
    @SerializedName("endpoint") val endpoint: String? = null,
    @SerializedName("url") val url: String? = null
)
