package ssourl

/**
 * Drives a web single sign-on page: builds the start URL and inspects every redirect.
 */
interface SsoUrlHandler {
    /** URL the web view opens to start the sign-on. */
    fun buildSsoUrl(): String

    /** True when [url] carried the sign-on result and was consumed. */
    fun onRedirectUrl(url: String?): Boolean

    /** True when [url] reports that the sign-on failed. */
    fun isErrorUrl(url: String?): Boolean

    /** Cancels work still in flight. */
    fun onDestroy()
}
