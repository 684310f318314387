package app.prefs

import app.network.LoggingInterceptor
import app.provider.TokenInterceptor
import app.provider.UserAgentInterceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Builds the HTTP client of the player's TV API service. The user agent is set first and the token
 * second, so the logging interceptor, added last, sees the request as it is sent.
 */
object HttpClientFactory {

    private const val TIMEOUT_SECONDS = 20L

    @JvmStatic
    fun createClient(
        loggingInterceptor: LoggingInterceptor,
        userAgentInterceptor: UserAgentInterceptor,
        tokenInterceptor: TokenInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(userAgentInterceptor)
        .addInterceptor(tokenInterceptor)
        .addInterceptor(loggingInterceptor)
        .build()
}
