package app.di2

import app.config.AppConfig
import app.di3.ComponentHolder
import app.di3.Translator
import app.di3.Translator2
import app.di3.TranslatorImpl
import app.network.LoggingInterceptor
import app.prefs.AppPreferences
import app.prefs.AppPreferencesImpl
import app.prefs.ConfigModel
import app.prefs.SharedPrefs
import app.prefs.SharedPrefsImpl
import app.provider.UserAgentInterceptor
import app.tvapi.BaseUrlHelper
import app.tvapi.TvApiFactory
import app.tvapi.WebRequestClient
import dictionary.TranslationStore
import org.kefirsf.bb.BBProcessorFactory
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app's object graph: one instance of each app-wide object, built on first use through
 * [app.di3.AppModule] and the factories, and the inject calls that fill the fields of objects
 * Android creates itself.
 */
class AppGraph(val application: ExApplication) {

    /** Lives as long as the process; screens going away do not cancel it. */
    val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun applicationScope(): CoroutineScope = coroutineScope
    fun getApplicationScope(): CoroutineScope = coroutineScope

    val flavorConstants: AppConfig by lazy { AppConfig() }
    fun flavorConstants(): AppConfig = flavorConstants

    /** The graph is its own container: `ExApplication.container.getAppComponent()`. */
    fun getAppComponent(): AppGraph = this

    // ---- g0 ----
    private val screenTrackerInstance: app.analytics.ScreenTracker by lazy {
        app.analytics.ScreenTracker { if (util.AnalyticsHolder.isInstalled()) util.AnalyticsHolder.tracker() else null }
    }

    /** Screen-change reporting, reached as `ExApplication.getAnalytics().getScreenTracker()`. */
    fun getScreenTracker(): app.analytics.ScreenTracker = screenTrackerInstance

    /** The analytics base screens declare no injected fields, so injecting them sets nothing. */
    fun inject(activity: app.analytics.BaseAnalyticsActivity) = Unit
    fun inject(fragment: app.analytics.BaseAnalyticsFragment) = Unit

    // ---- g1 ----

    /** The app's settings store; one instance so readFlow listeners see every write. */
    val appPreferences: AppPreferences by lazy { AppPreferencesImpl(application.applicationContext, flavorConstants) }
    fun appPreferences(): AppPreferences = appPreferences

    /** Low-level settings (base URL, device id, endpoint overrides) over the same file. */
    val sharedPrefs: SharedPrefs by lazy { SharedPrefsImpl(application) }

    val translationStore: TranslationStore by lazy { TranslationStore(application) }

    val translator: Translator by lazy {
        TranslatorImpl(
            Translator2(translationStore, appPreferences, flavorConstants, BBProcessorFactory.getInstance().create())
        )
    }
    fun translator(): Translator = translator

    /** Device-id prefix "mobid.", IDX prefix "A". */
    val configModel: ConfigModel by lazy {
        ConfigModel(mapOf(ConfigModel.KEY_DEVICE_ID_PREFIX to "mobid.", ConfigModel.KEY_IDX_PREFIX to "A"))
    }

    /** Session interceptors/authenticator for the backend clients; replaced when a session starts. */
    val componentProvider: ComponentHolder by lazy { ComponentHolder() }

    val loggingInterceptor: LoggingInterceptor by lazy { LoggingInterceptor { appPreferences.isMiniLogger() } }

    val userAgentInterceptor: UserAgentInterceptor by lazy {
        val versionName = try {
            application.packageManager.getPackageInfo(application.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        UserAgentInterceptor(listOfNotNull(flavorConstants.getAppName(), versionName).joinToString("/"))
    }

    val baseUrlHelper: BaseUrlHelper by lazy { BaseUrlHelper(sharedPrefs) }

    /** The TV API endpoint: the developer override when one is stored, else the flavor's first one. */
    val tvApiEndpoint: String by lazy {
        sharedPrefs.loadTvApiEndpoint() ?: flavorConstants.tvApiEndpoints().firstOrNull().orEmpty()
    }

    val webRequestClient: WebRequestClient by lazy {
        TvApiFactory(
            application,
            configModel,
            loggingInterceptor,
            userAgentInterceptor,
            componentProvider,
            baseUrlHelper,
            tvApiEndpoint,
        )
    }
    fun webRequestClient(): WebRequestClient = webRequestClient

    val userDataProvider: app.norvator.tv.norvator.model.account.UserDataProvider by lazy {
        app.account.UserDataProviderImpl(appPreferences, flavorConstants, configModel)
    }

    /** Account features: available while a user is signed in. */
    val stateFlags: app.di3.StateFlags by lazy {
        app.di3.StateFlagsImpl(application.applicationContext, appPreferences, configModel.d())
    }
    fun getFeatureFlags(): app.di3.StateFlags = stateFlags

    val userLoginHelper: app.component.UserLoginHelper by lazy {
        app.component.UserLoginHelper(appPreferences, userDataProvider)
    }

    internal fun inject(view: app.di.tv.TvApiFilterView) {
        app.di.tv.TranslatorMembersInjector.injectTranslator(view, translator)
    }

    // login (wave 3): the landing view model, the login screens and the on-net authenticator

    /** HTTP client of the login and provisioning calls (no session yet). */
    private val loginHttpClient: okhttp3.OkHttpClient by lazy {
        okhttp3.OkHttpClient.Builder().addInterceptor(userAgentInterceptor).build()
    }
    private val loginGson: com.google.gson.Gson by lazy { com.google.gson.Gson() }

    /** The IDX base URL set in the developer settings, else the TV API endpoint. */
    private fun loginBaseUrl(): String =
        baseUrlHelper.getBaseUrl().ifBlank { tvApiEndpoint }.let { if (it.endsWith("/")) it else "$it/" }

    /** The login calls of the session service; also the session handler that logs in again with the stored pair hash. */
    val tvApiLoginService: login.TvApiLoginService by lazy {
        login.TvApiLoginService({ (webRequestClient as app.tvapi.TvApiSource).createRestApi(loginBaseUrl(), false) }, appPreferences, logOutEvent)
    }

    private val loginDeviceInfoProvider: device.DeviceInfoProvider by lazy {
        device.DeviceInfoProvider(application, app.tvapi.DeviceInfoImpl(sharedPrefs, flavorConstants, application, configModel.c(), configModel.b()))
    }

    /** The provisioning, asked first at the IDX base URL set in the developer settings. */
    private val loginProvisionRepository: app.factory.config.ProvisionRepository by lazy {
        val flavor = object : flavor.FlavorConstants by flavorConstants {
            override fun getBaseUrls(): List<String> =
                listOfNotNull(baseUrlHelper.getBaseUrl().takeIf { it.isNotBlank() }) + flavorConstants.getBaseUrls()
        }
        app.factory.config.ClientConfig(
            api.Api(loginHttpClient),
            app.di.tv.Platform(flavorConstants.getAppName(), appPreferences),
            loginDeviceInfoProvider,
            flavor,
            app.di.tv.SystemPropertiesMerger(loginGson),
            auth.session.MigrateLoginUseCase(appPreferences),
            loginGson,
            LOGIN_FEATURE_LEVEL,
        )
    }

    private val loginZenvotoHelper: app.zenvoto.PushZenvotoHelper by lazy {
        app.zenvoto.ZenvotoModule().provideZenvotoIml(
            application, zenvotoEventFlow, app.events.ZenvotoEventBuilder(), appPreferences,
            kotlinx.coroutines.flow.MutableStateFlow(0), coroutineScope,
            // No marketing credentials are bound here: the helper stays off until the provision brings them.
            app.zenvoto.ZenvotoCredentialsProviderImpl(0, ""),
            kotlinx.coroutines.flow.MutableStateFlow(null),
        )
    }

    val newTranslationsEvent: app.translations.NewTranslationsEvent by lazy { app.translations.NewTranslationsEvent() }

    val appSettings: app.prefs.factory.AppSettings by lazy {
        app.prefs.factory.AppSettings(appPreferences, settingsManager, coroutineScope, mutableAppLocale)
    }

    /** Builds the landing screen's view model (a new one per call) through its factory. */
    val landingViewModelProvider: javax.inject.Provider<di.login.LandingViewModel> by lazy {
        di.login.AuthViewModelFactory.create(
            { loginProvisionRepository },
            { appPreferences },
            { translator },
            { app.factory.session.LogInUseCase(appPreferences, tvApiLoginService) },
            { app.factory.session.Authenticator(loginHttpClient, loginGson, loginDeviceInfoProvider) },
            { appSettings },
            { translationsUseCase },
            { app.factory.session.ProvisionClient(loginHttpClient, loginProvisionRepository, loginDeviceInfoProvider, loginGson) },
            { flavorConstants },
            { newTranslationsEvent },
            { loginZenvotoHelper },
            { app.di.tv.BackoffEvent() },
            { messaging.MessageQueue(loginHttpClient, loginGson) },
        )
    }

    /** Provision schema version sent with the provisioning request (AppModule's schema version). */
    private val LOGIN_FEATURE_LEVEL = 6

    /** On-net automatic login: region of a country and a partner token for it. */
    val sessionAuthenticator: auth.session.SessionAuthenticator by lazy {
        auth.session.SessionAuthenticator(appPreferences, loginDeviceInfoProvider, loginProvisionRepository, loginHttpClient, loginHttpClient.newBuilder(), loginGson)
    }

    /** SMS sign-in calls of the login service. */
    val smsLoginApi: app.api.SmsLoginApi by lazy {
        retrofit2.Retrofit.Builder().baseUrl(loginBaseUrl()).client(loginHttpClient)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(loginGson))
            .build().create(app.api.SmsLoginApi::class.java)
    }

    /** Sends the SMS code for the SMS login's first step. */
    val smsCodeSender: app.smslogin.SmsCodeSender by lazy { app.smslogin.ApiSmsCodeSender({ smsLoginApi }, coroutineScope) }

    init {
        app.ui.ViewModelFactory.register(app.smslogin.SmsLoginViewModel::class.java) {
            app.smslogin.SmsLoginViewModel(smsLoginApi, appPreferences)
        }
    }

    /** The pairing-code and password screens: translator and the presenter over the login service. */
    fun inject(screen: login.BaseLoginActivity) {
        screen.translations = translator
        screen.presenterFactory = login.LoginPresenter.Factory { login.PairingLoginPresenter(it, tvApiLoginService, tvApiLoginService) }
    }

    fun inject(activity: app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity) {
        activity.sharedPrefs = appPreferences
        activity.loginService = tvApiLoginService
    }

    // ---- end g1 ----

    // ---- lead ----

    val cacheCleaner: app.cache.CacheCleaner by lazy { app.cache.CacheCleaner() }
    val logOutEvent: app.di.tv.LogOutEvent by lazy { app.di.tv.LogOutEvent() }
    val deepLinkManager: app.deeplink.DeepLinkManager by lazy { app.deeplink.DeepLinkManager() }
    val canPlayAsset: app.playback.CanPlayAsset by lazy { app.playback.CanPlayAsset(appPreferences) }

    /** Marketing-SDK events waiting for a screen to handle them (a push that opened the app). */
    val zenvotoEventFlow: kotlinx.coroutines.flow.MutableStateFlow<app.norvator.tv.norvator.model.consumable.Consumable<app.events.ZenvotoEvent>?> by lazy {
        kotlinx.coroutines.flow.MutableStateFlow(null)
    }

    val translationApi: app.tvapi.TranslationApiSource by lazy {
        app.tvapi.TranslationApiProvider(loggingInterceptor, userAgentInterceptor, sharedPrefs, tvApiEndpoint)
    }
    val translationsUseCase: translations.TranslationsUseCase by lazy {
        translations.TranslationsUseCase(translationApi, translationStore)
    }
    val langPickerUseCase: translations.TranslationsUseCase get() = translationsUseCase
    fun getNewTranslationsUseCase(): translations.TranslationsUseCase = translationsUseCase

    fun inject(activity: app.norvator.tv.norvator.login.splash.SplashActivity) {
        activity.translationsUseCase = translationsUseCase
        activity.sharedPrefs = appPreferences
        activity.translator = translator
        activity.canPlayAsset = canPlayAsset
        activity.cacheCleaner = cacheCleaner
        activity.logOutEvent = logOutEvent
        activity.deepLinkManager = deepLinkManager
        activity.zenvotoEventFlow = zenvotoEventFlow
    }

    fun inject(activity: app.norvator.tv.norvator.login.LoginActivity) {
        activity.translator = translator
    }

    // ---- g2 ----

    /** The account settings (parental control) on the TV API, cached in the preferences. */
    val settingsManager: manager.SettingsManager by lazy {
        manager.SettingsManager(appPreferences, webRequestClient, appPreferences.getGson())
    }

    init {
        // Screens build these through app.ui.ViewModelFactory; the creators run on first use.
        app.ui.ViewModelFactory.register(app.factory.settings.ParentalGuidanceViewModel::class.java) {
            app.factory.settings.ParentalGuidanceViewModel(appPreferences, settingsManager)
        }
    }

    // ---- end g2 ----

    // ---- g6 ----

    /** Sets the overlay's preferences through its members injector. */
    fun inject(view: app.presentation.EnvironmentOverlayView) =
        app.presentation.SharedPrefsPresenterInjector.injectSharedPrefs(view, appPreferences)

    fun inject(view: app.ui.common.OrSeparatorView) {
        view.translator = translator
    }

    // ---- end g6 ----

    // ---- g3 ----

    /** The app's language as a locale: the stored language code, the device default when none. */
    val mutableAppLocale: kotlinx.coroutines.flow.MutableStateFlow<java.util.Locale> by lazy {
        kotlinx.coroutines.flow.MutableStateFlow(
            app.prefs.factory.LocaleParser.fromString(appPreferences.languageCode.takeUnless { it.isNullOrBlank() })
        )
    }
    val preferredLocale: kotlinx.coroutines.flow.StateFlow<java.util.Locale> get() = mutableAppLocale

    fun inject(provider: app.norvator.tv.norvator.playback.exo2.ExoTrackNameProvider) {
        app.norvator.tv.norvator.playback.exo2.ExoLocaleTranslatorInjector.injectPreferredLocale(provider, preferredLocale)
        app.norvator.tv.norvator.playback.exo2.ExoLocaleTranslatorInjector.injectTranslator(provider, translator)
    }

    // ---- end g3 ----
    // ---- g7 ----

    /** Fills the language picker's translator (it is recreated by the system, so not constructed here). */
    fun inject(dialog: app.ui.language.LanguagePickerDialog) {
        dialog.translator = translator
    }

    /** View models screens get through app.ui.ViewModelFactory (`viewModels { ViewModelFactory }`). */
    init {
        app.ui.ViewModelFactory.register(settings.mobiledata.MobileDataUsageViewModel::class.java) {
            settings.mobiledata.MobileDataUsageViewModel(flavorConstants, sharedPrefs, translator)
        }
    }

    // ---- end g7 ----

    // ---- g4 ----

    val connectivityManager: android.net.ConnectivityManager by lazy {
        application.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
    }

    /** One event per closed web page, so screens can reload what the page may have changed. */
    val webPageClosedEvents: kotlinx.coroutines.flow.MutableSharedFlow<Unit> by lazy {
        kotlinx.coroutines.flow.MutableSharedFlow(extraBufferCapacity = 1)
    }
    fun onWebPageClosed() {
        webPageClosedEvents.tryEmit(Unit)
    }

    fun inject(view: app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView) {
        view.sharedPrefs = sharedPrefs
        view.translator = translator
        view.connectivityManager = connectivityManager
    }

    fun injectWebPageActivity(activity: app.norvator.tv.norvator.webpage.WebPageActivity) {
        activity.translator = translator
    }

    val assetDataCollector: collector.AssetDataCollector by lazy { collector.AssetDataCollector() }

    fun inject(view: app.norvator.tv.norvator.player.suggestions.SuggestionsView) {
        app.di.suggestions.SuggestionsViewMembersInjector.injectTranslator(view, translator)
        app.di.suggestions.SuggestionsViewMembersInjector.injectAssetDataCollector(view, assetDataCollector)
        app.di.suggestions.SuggestionsViewMembersInjector.injectPreferredLocale(view, preferredLocale)
    }

    /** Members (profiles) of the account; one repository so its cache is shared. */
    val memberRepository: app.di3.MemberRepository by lazy {
        app.di3.MemberRepository(webRequestClient, appPreferences, cacheCleaner)
    }

    /**
     * View models of the screens Android builds itself; classes not wired here are left to
     * [app.ui.ViewModelFactory]'s registered creators.
     */
    val viewModelFactory: androidx.lifecycle.ViewModelProvider.Factory by lazy {
        object : androidx.lifecycle.ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = when {
                modelClass.isAssignableFrom(viewmodel.MemberViewModel::class.java) ->
                    viewmodel.MemberViewModel(memberRepository) as T
                else -> app.ui.ViewModelFactory.create(modelClass)
            }
        }
    }

    fun inject(fragment: app.norvator.tv.norvator.tvapi.members.MemberSelectionFragment) {
        fragment.translator = translator
    }

    // ---- end g4 ----
}
