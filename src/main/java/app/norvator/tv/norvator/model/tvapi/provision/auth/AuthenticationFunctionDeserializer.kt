package app.norvator.tv.norvator.model.tvapi.provision.auth

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads an AuthenticationFunction from its server key; unknown or non-string values give null so a
 * new server function does not break parsing of the provision.
 */
class AuthenticationFunctionDeserializer : JsonDeserializer<AuthenticationFunction?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AuthenticationFunction? {
        if (json == null || !json.isJsonPrimitive || !json.asJsonPrimitive.isString) return null
        return AuthenticationFunction.fromKey(json.asString)
    }
}
