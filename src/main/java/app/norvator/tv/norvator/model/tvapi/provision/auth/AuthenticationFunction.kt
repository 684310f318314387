package app.norvator.tv.norvator.model.tvapi.provision.auth

/**
 * Functions an authenticator of the provision offers (keys of its authenticationFunctions map).
 */
enum class AuthenticationFunction(val key: String) {
    Login("login"),
    Register("register"),
    SimpleSignup("simpleSignup"),
    Voucher("voucher"),
    Account("account"),
    Nonce("nonce");

    companion object {
        /** Matches the server key, ignoring case, '_' and '-'; null for a function this app does not know. */
        @JvmStatic
        fun fromKey(key: String?): AuthenticationFunction? {
            if (key == null) return null
            val normalized = key.replace("_", "").replace("-", "")
            return entries.firstOrNull { it.key.equals(normalized, ignoreCase = true) || it.name.equals(normalized, ignoreCase = true) }
        }
    }
}
