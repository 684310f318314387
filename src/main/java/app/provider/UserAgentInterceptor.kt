/*
 * Sets User-Agent on every request to the system http.agent followed by the appended text, with
 * each part included only when it is not blank.
 */
package app.provider

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Appends the app's token to the User-Agent header of every request.
 */
class UserAgentInterceptor(private val userAgentAppend: String) : Interceptor {

    private val userAgent: String by lazy {
        val base = System.getProperty("http.agent").orEmpty()
        listOf(base, userAgentAppend).filter { it.isNotBlank() }.joinToString(" ")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // When both parts are blank the request goes out with its own header unchanged.
        if (userAgent.isEmpty()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build())
    }
}
