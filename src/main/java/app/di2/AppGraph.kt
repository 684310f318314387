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

    /** General TV API requests (profile, bouquet, EPG, environment...), over the app's TV API client. */
    val transaction: app.stopmarker.Transaction by lazy {
        app.stopmarker.TransactionImpl(webRequestClient, appPreferences, translator)
    }

    fun inject(dialog: app.settings.DebugInfoDialog) {
        dialog.transaction = transaction
        dialog.translator = translator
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
