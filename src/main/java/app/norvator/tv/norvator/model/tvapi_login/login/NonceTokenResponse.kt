package app.norvator.tv.norvator.model.tvapi_login.login

import com.google.gson.annotations.SerializedName

/** Answer of the nonce function: a one-time value for an on-net partner call. */
data class NonceTokenResponse(@SerializedName("nonceToken") val nonceToken: String? = null)
