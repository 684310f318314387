package app.token

import android.util.Base64
import org.json.JSONObject

/**
 * Tells whether a session token can still be sent. A JWT is checked against its `exp` claim with
 * a safety margin; any other non-blank token is taken as valid until the server rejects it.
 */
class TokenValidator(private val clock: () -> Long = System::currentTimeMillis) {

    fun isValid(token: String?): Boolean {
        if (token.isNullOrBlank()) return false
        val expiresAt = expiryMillis(token) ?: return true
        return clock() + EXPIRY_MARGIN_MS < expiresAt
    }

    /** Expiry of a JWT in epoch milliseconds, null when the token is not a JWT or has no `exp`. */
    fun expiryMillis(token: String): Long? {
        val parts = token.split('.')
        if (parts.size != 3) return null
        return try {
            val payload = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
            val json = JSONObject(payload)
            if (json.has("exp")) json.getLong("exp") * 1000L else null
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /** Tokens this close to expiry are renewed before use. */
        const val EXPIRY_MARGIN_MS = 60_000L
    }
}
