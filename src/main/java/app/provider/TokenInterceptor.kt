package app.provider

import app.di.tv.BackoffEvent
import app.di.tv.SessionHandler
import app.prefs.AppPreferences
import app.token.TokenValidator
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Sends the session token with every request to [endpoint] (all requests when it is blank). A
 * token that is missing or about to expire is renewed first; a request the server answers with
 * 401 is renewed and sent once more. Renewals that fail start a pause ([BackoffEvent]) during
 * which requests go out with the token they have.
 */
class TokenInterceptor(
    private val sessionHandler: SessionHandler,
    private val tokenValidator: TokenValidator,
    private val backoffEvent: BackoffEvent,
    private val sharedPrefs: AppPreferences,
    private val endpoint: String,
) : Interceptor {

    private val renewing = AtomicBoolean(false)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (endpoint.isNotBlank() && !request.url.toString().startsWith(endpoint)) {
            return chain.proceed(request)
        }
        var token = sharedPrefs.getSessionToken()
        if (!tokenValidator.isValid(token)) {
            token = renew() ?: token
        }
        val response = chain.proceed(withToken(request, token))
        if (response.code != HTTP_UNAUTHORIZED) return response
        val renewed = renew() ?: return response
        response.close()
        return chain.proceed(withToken(request, renewed))
    }

    /**
     * Renews the session; the new token, or null when there is no session, renewal failed or
     * another renewal is under way (the renewal's own requests pass through here too, so waiting
     * for it could deadlock).
     */
    private fun renew(): String? {
        if (backoffEvent.isActive() || !sessionHandler.isLoggedIn()) return null
        if (!renewing.compareAndSet(false, true)) return null
        val before = sharedPrefs.getSessionToken()
        val token = try {
            runBlocking { sessionHandler.refresh() }
            sharedPrefs.getSessionToken()
        } catch (e: Exception) {
            null
        } finally {
            renewing.set(false)
        }
        // A renewal that failed leaves the old token on file, so only a new token counts.
        return if (tokenValidator.isValid(token) && token != before) {
            backoffEvent.reset()
            token
        } else {
            backoffEvent.onFailure()
            null
        }
    }

    private fun withToken(request: Request, token: String?): Request =
        if (token.isNullOrBlank()) request
        else request.newBuilder().header(AUTH_HEADER, "$AUTH_SCHEME $token").build()

    companion object {
        const val AUTH_HEADER = "Authorization"
        const val AUTH_SCHEME = "Bearer"
        private const val HTTP_UNAUTHORIZED = 401
    }
}
