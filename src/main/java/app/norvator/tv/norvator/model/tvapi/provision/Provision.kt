package app.norvator.tv.norvator.model.tvapi.provision

import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionDeserializer
import app.norvator.tv.norvator.model.tvapi.provision.auth.Authenticator
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * The device provisioning as far as authentication is concerned: the authenticators offered and
 * the one the app uses.
 */
data class Provision(
    @SerializedName("authenticators") val authenticators: List<Authenticator>? = null,
    @SerializedName("authenticator") val authenticator: Authenticator? = null,
    @SerializedName("session") val session: SessionProperties? = null,
    @SerializedName("system") val system: ProvisionSystem? = null
) {
    companion object {
        private val gson = GsonBuilder()
            .registerTypeAdapter(AuthenticationFunction::class.java, AuthenticationFunctionDeserializer())
            .create()

        /** Reads the provision document; null when it is empty or not a provision. */
        @JvmStatic
        fun fromJson(json: JSONObject?): Provision? {
            if (json == null || json.length() == 0) return null
            return try {
                gson.fromJson(json.toString(), Provision::class.java)
            } catch (e: JsonParseException) {
                null
            }
        }
    }
}
