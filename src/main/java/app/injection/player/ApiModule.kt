/*
 * Builds the Retrofit-backed TvApiService and wraps it with shared preferences in a
 * PlayerTransaction. createPlayerApi comes first, because its result is the input to
 * createPlayerTransaction.
 */
package app.injection.player

import app.prefs.AppPreferences
import app.prefs.HttpClientFactory
import app.api.PlayerTransaction
import app.api.TvApiService
import app.network.LoggingInterceptor
import app.provider.TokenInterceptor
import app.provider.UserAgentInterceptor
import retrofit2.Retrofit.Builder as RetrofitBuilder
import app.tvapi.TvApiFactory

class ApiModule {

    /**
     * Requests go through the OkHttp client from HttpClientFactory, which carries the logging,
     * user-agent and token interceptors. Retrofit rejects a base URL whose path does not end in a
     * slash.
     */
    fun createPlayerApi(
        loggingInterceptor: LoggingInterceptor,
        userAgentInterceptor: UserAgentInterceptor,
        tokenInterceptor: TokenInterceptor,
        tvapiBaseUrl: String
    ): TvApiService = RetrofitBuilder()
        .baseUrl(tvapiBaseUrl)
        .addConverterFactory(TvApiFactory.GSON_CONVERTER)
        .client(HttpClientFactory.createClient(loggingInterceptor, userAgentInterceptor, tokenInterceptor))
        .build()
        .create(TvApiService::class.java)

    fun createPlayerTransaction(playerApi: TvApiService, sharedPrefs: AppPreferences) =
        PlayerTransaction(playerApi, sharedPrefs)
}
