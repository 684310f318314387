// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package token

/**
 * Access/refresh tokens of the SDK back end.
 */
interface TokenStore {
    var accessToken: String?
    var refreshToken: String?
    fun clear()
}
