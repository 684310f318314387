package app.prefs

import android.app.Application
import app.di3.ComponentProvider
import app.injection.InjectionTarget
import app.provider.UserAgentInterceptor
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the OkHttp clients of the backend APIs. The disk cache is shared by every client of one
 * process and is evicted when InjectionTarget.reset runs.
 */
object ClientFactory {

    private const val CACHE_DIR = "http-cache"
    private const val TVAPI_TIMEOUT_SECONDS = 20L

    @Volatile
    private var cache: Cache? = null

    init {
        InjectionTarget.register { cache?.evictAll() }
    }

    @Synchronized
    private fun sharedCache(application: Application, sizeBytes: Long): Cache =
        cache ?: Cache(File(application.cacheDir, CACHE_DIR), sizeBytes).also { cache = it }

    /** Client of the IDX (SAPI) APIs; optionally cached, optionally https-only. */
    @JvmStatic
    fun createClient(
        application: Application,
        useCache: Boolean,
        isHttps: Boolean,
        clientConfig: ConfigModel.ClientConfig,
        loggingInterceptor: Interceptor,
        component: ComponentProvider.Component,
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(clientConfig.connectTimeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(clientConfig.readTimeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(clientConfig.writeTimeoutSeconds, TimeUnit.SECONDS)
            .authenticator(component.authenticator())
        if (useCache) builder.cache(sharedCache(application, clientConfig.cacheSizeBytes))
        if (isHttps) {
            builder.addInterceptor { chain ->
                val request = chain.request()
                require(request.isHttps) { "Plain http request on an https-only client: ${request.url.host}" }
                chain.proceed(request)
            }
        }
        component.interceptors().forEach { builder.addInterceptor(it) }
        return builder.addInterceptor(loggingInterceptor).build()
    }

    /** Client of the TVAPI endpoint: user agent and session parts, then logging. */
    @JvmStatic
    fun createTvApiClient(
        loggingInterceptor: Interceptor,
        userAgentInterceptor: UserAgentInterceptor,
        component: ComponentProvider.Component,
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(TVAPI_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TVAPI_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .authenticator(component.authenticator())
            .addInterceptor(userAgentInterceptor)
        component.interceptors().forEach { builder.addInterceptor(it) }
        return builder.addInterceptor(loggingInterceptor).build()
    }

    /**
     * Client of the translations API. It needs no session; a TVAPI platform override chosen in
     * the developer menu is sent along so the matching dictionary is served.
     */
    @JvmStatic
    fun createTranslationClient(
        loggingInterceptor: Interceptor,
        userAgentInterceptor: UserAgentInterceptor,
        sharedPrefs: SharedPrefs,
    ): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(TVAPI_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TVAPI_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .addInterceptor(userAgentInterceptor)
        .addInterceptor { chain ->
            val platform = sharedPrefs.platform
            val request = chain.request()
            if (platform.isNullOrBlank() || request.header(PLATFORM_HEADER) != null) {
                chain.proceed(request)
            } else {
                chain.proceed(request.newBuilder().header(PLATFORM_HEADER, platform).build())
            }
        }
        .addInterceptor(loggingInterceptor)
        .build()

    /** Header naming the TVAPI platform (environment) override chosen in the developer menu. */
    const val PLATFORM_HEADER = "X-Platform"
}
