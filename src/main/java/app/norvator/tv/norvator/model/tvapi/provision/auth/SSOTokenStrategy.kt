package app.norvator.tv.norvator.model.tvapi.provision.auth

/**
 * How an SSO token handed back by a sign-in is turned into a TV API session: as a one-time
 * code the device pairs with, or as an on-net token.
 */
sealed class SSOTokenStrategy(open val token: String) {
    /** The token is a one-time code: the device pairs with it (challenge `code`). */
    data class SSOToken(override val token: String) : SSOTokenStrategy(token)

    /** The token is an on-net partner token (challenge `token`). */
    data class OnnetToken(override val token: String) : SSOTokenStrategy(token)
}
