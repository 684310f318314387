/*
 * Creates the Retrofit API interfaces used for network calls. Member, settings, transaction and
 * stop-marker APIs go to the fixed endpoint passed in. ChallengeApi instances go to the address
 * held by BaseUrlHelper, read when each is built, or to a URL the caller gives. Fixed-endpoint
 * APIs and the HTTPS challenge API are built lazily once and reused, while createRestApi and
 * createHttpRestApi build a fresh instance on every call. clearCache resets InjectionTarget and
 * empties the app cache directory.
 */
package app.tvapi

import android.app.Application
import app.di3.ComponentProvider
import app.prefs.ClientFactory
import app.prefs.ConfigModel
import app.provider.UserAgentInterceptor
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.injection.InjectionTarget
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.Interceptor
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import app.api.ChallengeApi
import app.api.MemberApi
import app.api.MembersApi
import app.api.SettingsApi
import app.api.TransactionApi
import app.api.StopMarkerWebApi

class TvApiFactory(
    private val application: Application,
    private val configModel: ConfigModel,
    private val loggingInterceptor: Interceptor,
    private val userAgentInterceptor: UserAgentInterceptor,
    private val componentProvider: ComponentProvider,
    private val baseUrlHelper: BaseUrlHelper,
    private val endpoint: String
) : TvApiSource {

    companion object {
        /**
         * Shared by every JSON API built against the fixed endpoint and by TranslationApiProvider,
         * so AuthenticationFunction, and whatever ShortAssetAdapterFactory handles, are decoded
         * the same way everywhere; the challenge APIs use plain Gson instead.
         */
        val GSON_CONVERTER: GsonConverterFactory = GsonConverterFactory.create(
            GsonBuilder()
                .registerTypeAdapter(AuthenticationFunction::class.java, AuthenticationFunctionDeserializer())
                .registerTypeAdapterFactory(ShortAssetAdapterFactory())
                .create()
        )
    }

    private fun getHttpsBaseUrl(): String {
        return baseUrlHelper.getBaseUrl().replace("http://", "https://")
    }

    /**
     * The base URL is read from BaseUrlHelper each time a builder is made, so a later setBaseUrl
     * only reaches APIs built after it. The scalars converter is added before any Gson converter
     * the caller adds, and Retrofit tries converters in order, so String and primitive bodies are
     * not parsed as JSON.
     */
    private fun createRetrofitBuilder(isHttps: Boolean, useCache: Boolean): Retrofit.Builder {
        val baseUrl = if (isHttps) {
            getHttpsBaseUrl()
        } else {
            baseUrlHelper.getBaseUrl()
        }

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(
                ClientFactory.createClient(
                    application,
                    useCache,
                    isHttps,
                    configModel.getClientConfig(),
                    loggingInterceptor,
                    componentProvider.getComponent()
                )
            )
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
    }

    /**
     * Built once over HTTPS with caching off; because it is lazy, it keeps the base URL that was
     * current on first access.
     */
    private val restApiForChallenge: ChallengeApi by lazy {
        createRetrofitBuilder(true, false)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(ChallengeApi::class.java)
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
     * instance; each fixed-endpoint API gets its own client from ClientFactory.
     */
    private val tvApiRestApi: MemberApi by lazy {
        Retrofit.Builder().baseUrl(endpoint).addConverterFactory(GSON_CONVERTER).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(ClientFactory.createTvApiClient(loggingInterceptor, userAgentInterceptor, componentProvider.getComponent())).build()
            .create(MemberApi::class.java)
    }

    private val tvApiStopMarkersRestApi: StopMarkerWebApi by lazy {
        Retrofit.Builder().baseUrl(endpoint).addConverterFactory(GSON_CONVERTER).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(ClientFactory.createTvApiClient(loggingInterceptor, userAgentInterceptor, componentProvider.getComponent())).build()
            .create(StopMarkerWebApi::class.java)
    }

    /**
     * Passes isHttps as false, so the stored base URL is used exactly as saved.
     */
    override fun createRestApi(useCache: Boolean): ChallengeApi {
        return createHttpRestApi(false, useCache)
    }

    /**
     * Targets the caller's URL instead of BaseUrlHelper and builds a new Retrofit and client on
     * every call.
     */
    override fun createRestApi(baseUrl: String, useCache: Boolean): ChallengeApi {
        return Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(ScalarsConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                ClientFactory.createClient(
                    application,
                    useCache,
                    false,
                    configModel.getClientConfig(),
                    loggingInterceptor,
                    componentProvider.getComponent()
                )
            ).build().create(ChallengeApi::class.java)
    }

    /**
     * Not cached: each call makes a new client, so callers wanting one shared instance must keep
     * the result.
     */
    override fun createHttpRestApi(isHttps: Boolean, useCache: Boolean): ChallengeApi {
        val gson = GsonBuilder().create()

        return createRetrofitBuilder(isHttps, useCache)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ChallengeApi::class.java)
    }

    /**
     * Unlike the member and stop-marker APIs, this one and the two below get no RxJava2 call
     * adapter, so only Retrofit's built-in call adapters serve their methods.
     */
    private val tvApiMembersRestApi: MembersApi by lazy {
        Retrofit.Builder().baseUrl(endpoint).addConverterFactory(GSON_CONVERTER)
            .client(ClientFactory.createTvApiClient(loggingInterceptor, userAgentInterceptor, componentProvider.getComponent())).build()
            .create(MembersApi::class.java)
    }

    override fun membersApi(): MembersApi = tvApiMembersRestApi

    private val tvApiSettingsRestApi: SettingsApi by lazy {
        Retrofit.Builder().baseUrl(endpoint).addConverterFactory(GSON_CONVERTER)
            .client(ClientFactory.createTvApiClient(loggingInterceptor, userAgentInterceptor, componentProvider.getComponent())).build()
            .create(SettingsApi::class.java)
    }

    override fun settingsApi(): SettingsApi = tvApiSettingsRestApi

    private val tvApiTransactionRestApi: TransactionApi by lazy {
        Retrofit.Builder().baseUrl(endpoint).addConverterFactory(GSON_CONVERTER)
            .client(ClientFactory.createTvApiClient(loggingInterceptor, userAgentInterceptor, componentProvider.getComponent())).build()
            .create(TransactionApi::class.java)
    }

    override fun transactionApi(): TransactionApi = tvApiTransactionRestApi

    override fun getTvRestApi(): MemberApi {
        return tvApiRestApi
    }

    override fun getStopMarkersRestApi(): StopMarkerWebApi {
        return tvApiStopMarkersRestApi
    }

    override fun getChallengeRestApi(): ChallengeApi {
        return restApiForChallenge
    }

    override fun clearCache() {
        InjectionTarget.reset()
        // listFiles returns null if the directory can't be listed, and then nothing is deleted;
        // only direct children of cacheDir are visited.
        application.cacheDir.listFiles()?.forEach {
            it.delete()
        }
    }
}
