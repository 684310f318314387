/*
 * Builds the TranslationApi client on its first request and hands back that same instance
 * afterwards. It points at the fixed endpoint given at construction and decodes JSON with the
 * converter shared from TvApiFactory. Its OkHttp client comes from ClientFactory, configured with
 * the logging and user-agent interceptors and the prefs.
 */
package app.tvapi

import app.api.TranslationApi
import app.prefs.ClientFactory
import app.prefs.SharedPrefs
import app.provider.UserAgentInterceptor
import retrofit2.Retrofit
import okhttp3.Interceptor
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class TranslationApiProvider(
    private val loggingInterceptor: Interceptor,
    private val userAgentInterceptor: UserAgentInterceptor,
    private val sharedPrefs: SharedPrefs,
    private val endpoint: String
) : TranslationApiSource {

    private val tvApiRestTranslation: TranslationApi by lazy {
        Retrofit.Builder()
            .baseUrl(endpoint)
            .addConverterFactory(TvApiFactory.GSON_CONVERTER)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(ClientFactory.createTranslationClient(loggingInterceptor, userAgentInterceptor, sharedPrefs))
            .build()
            .create(TranslationApi::class.java)
    }

    override fun getTranslationApi(): TranslationApi {
        return tvApiRestTranslation
    }
}
