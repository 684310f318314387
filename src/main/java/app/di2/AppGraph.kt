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
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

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

    private val screenTrackerInstance: app.analytics.ScreenTracker by lazy {
        app.analytics.ScreenTracker { if (util.AnalyticsHolder.isInstalled()) util.AnalyticsHolder.tracker() else null }
    }

    /** Screen-change reporting, reached as `ExApplication.getAnalytics().getScreenTracker()`. */
    fun getScreenTracker(): app.analytics.ScreenTracker = screenTrackerInstance

    /** The analytics base screens declare no injected fields, so injecting them sets nothing. */
    fun inject(activity: app.analytics.BaseAnalyticsActivity) = Unit
    fun inject(fragment: app.analytics.BaseAnalyticsFragment) = Unit

    // ---- the session graph over app.di3.AppModule ----

    /** The app module: each provide* builds one object; the lazies below keep one per app. */
    val module: app.di3.AppModule by lazy { app.di3.AppModule() }

    /** Version code checked against the server's minimum version (forced update). */
    val versionCode: Int by lazy { app.di3.VersionCodeFactory.provideVersionCode(module) }

    /** Feature level announced to the provisioning server. */
    val featureLevel: Int by lazy { module.getSchemaVersion() }

    val gson: com.google.gson.Gson by lazy { appPreferences.getGson() }

    val requestsHelper: app.tvapi.DeviceInfo2 by lazy {
        module.provideRequestsHelper(appPreferences, flavorConstants, application, configModel)
    }
    val deviceInfoProvider: device.DeviceInfoProvider by lazy { device.DeviceInfoProvider(application, requestsHelper) }
    val platform: app.di.tv.Platform by lazy {
        app.di.tv.Platform(flavorConstants.environments().firstOrNull().orEmpty(), appPreferences)
    }

    /** Plain client for the provisioning and partner calls (no session headers). */
    val okHttpClient: okhttp3.OkHttpClient by lazy {
        okhttp3.OkHttpClient.Builder().addInterceptor(userAgentInterceptor).addInterceptor(loggingInterceptor).build()
    }
    val provisionApi: api.Api by lazy { api.Api(okHttpClient) }
    val clientConfig: app.factory.config.ClientConfig by lazy {
        app.factory.config.ClientConfig(
            provisionApi, platform, deviceInfoProvider, idxFlavorConstants, app.di.tv.SystemPropertiesMerger(gson),
            auth.session.MigrateLoginUseCase(appPreferences), gson, featureLevel,
        )
    }
    val provisionRepository: app.factory.config.ProvisionRepository get() = clientConfig
    val reRequestProvisionUseCase: app.di.tv.ReRequestProvisionUseCase by lazy { app.di.tv.ReRequestProvisionUseCase(clientConfig) }

    val backoffEvent: app.di.tv.BackoffEvent by lazy { app.di.tv.BackoffEvent() }
    /** The session token of the last login ("" while logged out). */
    val loginEvent: kotlinx.coroutines.flow.MutableStateFlow<String> by lazy { kotlinx.coroutines.flow.MutableStateFlow(appPreferences.getSessionToken().orEmpty()) }
    val appStateEvent: app.di.tv.AppStateEvent by lazy { app.di.tv.AppStateEvent() }
    val broadcastIntentMap: app.prefs.BroadcastIntentMap by lazy { module.provideBroadcastIntentMap() }
    val messageQueue: messaging.MessageQueue by lazy { messaging.MessageQueue(okHttpClient, gson) }
    val tokenValidator: app.token.TokenValidator by lazy { app.token.TokenValidator() }

    val amplitudeSessionParams: amplitude.AmplitudeSessionParams by lazy {
        module.provideAmplitudeSession(appPreferences, appStateEvent, featureLevel, deviceInfoProvider)
    }
    val amplitudeSessionHandler: analytics.AmplitudeSessionHandler by lazy { analytics.AmplitudeSessionHandler(amplitudeSessionParams) }

    val transaction: app.stopmarker.Transaction by lazy { module.provideDataRepository(webRequestClient, appPreferences, translator) }
    val pairingTransaction: pairing.PairingTransaction by lazy {
        module.provideProfileRequests(webRequestClient, requestsHelper, deviceInfoProvider, flavorConstants, appPreferences)
    }
    val loginController: app.di3.LoginController by lazy {
        module.provideLoginController(
            webRequestClient, flavorConstants, appPreferences, requestsHelper,
            application.resources.getBoolean(app.prefs.AppModule.isTablet),
        )
    }
    val loginService: loginflow.LoginService get() = loginController

    val dataProvider: app.di3.AppDependencies by lazy {
        module.provideAppDataProvider(
            application, flavorConstants, appPreferences, loggingInterceptor, requestsHelper, pushZenvotoHelper,
            clientConfig, settingsManager, loginController, amplitudeSessionHandler,
        )
    }
    val entitlementsController: app.factory.EntitlementsController by lazy {
        app.factory.EntitlementsController(transaction, messageQueue, coroutineScope, appPreferences, dataProvider, broadcastIntentMap, cacheCleaner)
    }

    /** The TV API session: login with the stored pair hash, renewal, logout. */
    val sessionHandler: app.di.tv.SessionHandler by lazy {
        module.provideSessionHandler(
            platform, pushZenvotoHelper, deviceInfoProvider, cacheCleaner, appPreferences, backoffEvent, clientConfig,
            provisionApi, loginEvent, baseUrlHelper, messageQueue, componentProvider, flavorConstants, pairingTransaction,
            broadcastIntentMap, featureLevel, dataProvider, reRequestProvisionUseCase, amplitudeSessionHandler, entitlementsController,
        )
    }

    /** Sends the session token with every TV API request and renews it when the server refuses it. */
    val tokenInterceptor: app.provider.TokenInterceptor by lazy {
        module.provideAuthenticator(sessionHandler, tokenValidator, backoffEvent, appPreferences, tvApiEndpoint)
    }
    val deviceHeadersInterceptor: app.provider.DeviceHeadersInterceptor by lazy { app.provider.DeviceHeadersInterceptor(requestsHelper) }

    /**
     * The session part of every TV API client: device headers, then the session token. The
     * interceptors are looked up per request, so clients built before the session objects exist
     * (or before a login) still send what is current.
     */
    private val sessionComponent = ComponentHolder.SessionComponent(
        listOf(
            okhttp3.Interceptor { deviceHeadersInterceptor.intercept(it) },
            okhttp3.Interceptor { tokenInterceptor.intercept(it) },
        ),
        okhttp3.Authenticator.NONE,
    )

    val logInUseCase: app.factory.session.LogInUseCase by lazy { app.factory.session.LogInUseCase(appPreferences, sessionHandler) }
    val sessionData: app.factory.session.SessionData by lazy { app.factory.session.SessionData(sessionHandler) }
    val logOutUseCase: app.factory.session.LogOutUseCase by lazy {
        app.factory.session.LogOutUseCase(
            appPreferences, sessionHandler, clientConfig, devicesListTransaction, cacheCleaner, clientConfig, okHttpClient, gson,
            pushZenvotoHelper, amplitudeSessionHandler,
        )
    }
    val devicesListTransaction: app.stopmarker.DevicesListTransaction by lazy {
        module.provideCacheRequests(webRequestClient, appPreferences, cacheCleaner, stateFlags)
    }

    /** Device profile of the session, forced-update notice and profile pushes. */
    val profileController: app.factory.SessionController by lazy {
        app.factory.SessionController(
            transaction, messageQueue, app.di.tv.SystemPropertiesMerger(gson), clientConfig, coroutineScope, appPreferences,
            versionCode, amplitudeSessionHandler, entitlementsController, appStateEvent.filter { it }.map { },
            kotlinx.coroutines.Dispatchers.IO,
        )
    }

    /** The launch screen's fields, through its members injector. */
    fun inject(activity: app.norvator.tv.norvator.login.splash.SplashActivity) {
        activity.translationsUseCase = translationsUseCase
        app.deeplink.launch.SplashActivityMembersInjector(
            { appPreferences }, { translator }, { canPlayAsset }, { pushZenvotoHelper }, { cacheCleaner },
            { zenvotoEventFlow as kotlinx.coroutines.flow.MutableStateFlow<app.norvator.tv.norvator.model.consumable.Consumable<app.events.ZenvotoEvent>> },
            { logOutEvent }, { deepLinkManager }, { dataProvider }, { provisionRepository },
        ).injectMembers(activity)
    }

    fun inject(activity: app.norvator.tv.norvator.login.ForceUpdateActivity) {
        activity.translator = translator
    }

    /** The TV API's message-queue socket ("msq" at the TV API's origin) the session listens on. */
    private fun sessionQueueUrl(): String? =
        okhttp3.HttpUrl.Companion.run { tvApiEndpoint.toHttpUrlOrNull() }?.resolve("msq")?.toString()
    private val profilePushStarted = java.util.concurrent.atomic.AtomicBoolean(false)

    init {
        // While a session is open the message queue is connected and the device profile follows
        // its "profile" pushes; a logout closes the socket.
        // A login screen stores the token itself (LoginService): the session follows the store.
        coroutineScope.launch { appPreferences.readFlow { getSessionToken().orEmpty() }.collect { loginEvent.value = it } }
        coroutineScope.launch {
            loginEvent.collect { token ->
                if (token.isEmpty()) {
                    messageQueue.disconnect()
                } else {
                    if (!messageQueue.isConnected) sessionQueueUrl()?.let { messageQueue.connect(it) }
                    if (profilePushStarted.compareAndSet(false, true)) profileController.startListening()
                }
            }
        }
    }

    /**
     * The graph seen through the first commit's [AppComponent] interface (PlayerComponents reads its
     * player objects from it). A separate object because the interface's getters share their JVM
     * names with this class's property getters (getBandwidthMeter() etc.).
     */
    internal val appComponent: AppComponent by lazy { object : AppComponent {
        override fun getApplicationContext(): android.app.Application = application
        override fun injectActivity2(toolbarActivity: toolbar.ToolbarActivity) = this@AppGraph.injectActivity2(toolbarActivity)
        override val scope get() = coroutineScope
        override val subscriptionManager get() = baseUrlHelper
        override fun injectActivity(activity: app.norvator.tv.norvator.login.splash.SplashActivity) = inject(activity)
        override fun injectActivity(activity: app.norvator.tv.norvator.login.ForceUpdateActivity) = inject(activity)
        override fun injectActivity(activity: app.norvator.tv.norvator.webpage.WebPageActivity) = injectWebPageActivity(activity)
        override fun injectActivity(activity: app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity) { activity.translator = translator }
        override fun injectActivity3(activity: app.analytics.BaseAnalyticsActivity) = inject(activity)
        override fun injectFragment(fragment: app.analytics.BaseAnalyticsFragment) = inject(fragment)
        override fun injectFragment(fragment: app.norvator.tv.norvator.tvapi.BaseTvFragment) = inject(fragment)
        override fun injectFragment(fragment: app.di.viewmodel.ViewModelHost) {
            fragment.viewModelFactory = factory.ViewModelFactory(mapOf(viewmodel.MemberViewModel::class.java to javax.inject.Provider<androidx.lifecycle.ViewModel> { viewmodel.MemberViewModel(memberRepository) }))
            fragment.preferredLocale = preferredLocale
        }
        override fun injectFragment(fragment: app.di.viewmodel.ViewModelActivity) {
            fragment.viewModelFactory = factory.ViewModelFactory(mapOf(viewmodel.MemberViewModel::class.java to javax.inject.Provider<androidx.lifecycle.ViewModel> { viewmodel.MemberViewModel(memberRepository) }))
        }
        override fun injectFragment(fragment: app.di.viewmodel.TranslatedActivity) { fragment.translator = translator }
        override fun injectFragment(fragment: app.content.Translatable) = app.content.TranslatorInjector.setTranslator(fragment, translator)
        override fun injectDialog(dialog: app.settings.DebugInfoDialog) = inject(dialog)
        override fun injectFragment(fragment: app.norvator.tv.norvator.tvapi.members.MemberSelectionFragment) = inject(fragment)
        override fun injectFragment(fragment: app.norvator.tv.norvator.tvapi.members.MemberDetailsFragment) = inject(fragment)
        override fun injectFragment(fragment: app.norvator.tv.norvator.tvapi.members.MemberListFragment) = inject(fragment)
        override fun injectFragment2(fragment: app.di.payment.PackageSelectionFragment) = inject(fragment)
        override fun injectFragment(fragment: app.notifications.NotificationController) = app.notifications.NotificationControllerInjector.injectTranslator(fragment, translator)
        override fun injectFragment2(fragment: app.ui.language.LanguagePickerDialog) = inject(fragment)
        override val langPickerUseCase get() = translationsUseCase
        override fun injectFragment3(fragment: downloads.DownloadSettingsFragment) = injectDownloadSettingsFragment(fragment)
        override fun injectReceiver(broadcastReceiver: app.norvator.tv.norvator.network.NotificationReceiver) = Unit
        override fun injectViewHolder(viewHolder: app.injection.presenter.AssetViewHolder) = inject(viewHolder)
        override fun injectView(view: app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView) = this@AppGraph.injectView(view)
        override fun injectView(view: app.ui.common.OrSeparatorView) = inject(view)
        override fun injectView(view: app.presentation.EnvironmentOverlayView) = inject(view)
        override fun injectService(service: app.norvator.tv.norvator.fcm.MyFirebaseMessagingService) = inject(service)
        override fun injectView(view: app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView) = inject(view)
        override fun injectView(view: app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView) = ui.tracks.AudioTextTrackSelectionInjector.injectTranslator(view, translator)
        override fun injectView(modalCastView: ui.details.ModalCastSheetFragment) = inject(modalCastView)
        override fun injectView(view: app.norvator.tv.norvator.player.binge_watching.ObmeVexView) {
            app.obmevex.ObmeVexInjector.injectAssetDataCollector(view, assetDataCollector)
            app.obmevex.ObmeVexInjector.injectTranslator(view, translator)
        }
        override fun injectView(view: app.norvator.tv.norvator.player.suggestions.SuggestionsView) = inject(view)
        override fun injectView(view: app.norvator.tv.norvator.tvapi.tv.expertMode.ExpertModeView) = Unit
        override fun injectView(view: app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView) = this@AppGraph.injectView(view)
        override fun injectView(view: app.di.tv.TvApiFilterView) = inject(view)
        override fun injectView(view: app.norvator.tv.norvator.tvapi.TopComponentToolbar) = inject(view)
        override fun injectView(view: app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView) = inject(view)
        override fun injectProvider(provider: app.norvator.tv.norvator.playback.exo2.ExoTrackNameProvider) = inject(provider)
        override fun injectZenvotoHelper(zenvotoHelperImpl: app.zenvoto.ZenvotoHelperImpl) = Unit
        override fun getUserAgentInterceptor() = userAgentInterceptor
        override fun getPermissionManager() = stateFlags
        override fun getUserDataProvider() = userDataProvider
        override fun getSessionStore() = processCache
        override fun getLogOutEvent() = logOutEvent
        override fun getPipCloseEvent() = pipCloseEvent
        override fun getStopMarkerController() = stopMarkerController
        override fun getResourceProvider() = pushZenvotoHelper
        override fun getProvisionRepository() = provisionRepository
        override fun getBookmarkManager() = bookmarkManager
        override fun getDownloadManager() = osdMessageHandler
        override fun getMsqBouquetController() = msqBouquetController
        override fun getLoadControl() = loadControl
        override fun getFlavorConstants(): flavor.FlavorConstants = flavorConstants
        override fun getMediaParametersFactory() = mediaParametersFactory
        override fun getSubtitleManager() = telroFenManager
        override fun getAudioAttributes() = audioAttributes
        override fun getCollector() = newAnalyticsCollector()
        override fun getEventLogger() = errorLogDialog
        override fun getRenderersFactory() = renderersFactory
        override fun getDevicesListTransaction() = devicesListTransaction
        override fun getTransaction() = transaction
        override fun getFingerprintController() = fingerprintController
        override fun getStatsController() = statsController
        override fun getDrmSessionManager() = sessionHandler
        override fun getBandwidthMeter() = bandwidthMeter
        override fun getTrackSelectionController() = trackSelectionController
        override fun getLogOutUseCase() = logOutUseCase
        override fun getTokenInterceptor() = tokenInterceptor
        override fun getFavouritesManager() = favouritesManager
        override fun getDebugViewAdapter() = debugViewAdapter
        override fun getConnectivityManager() = connectivityManager
        override fun getNetworkReceiver() = networkReceiver
        override fun getAssetDataCollector() = assetDataCollector
        override fun getSharedPrefs() = appPreferences
        override fun getBingeRepository() = clientConfig
        override fun getCastDeviceRepository() = castDevicesRepository
        override fun getPlaybackStatistics() = playbackStatistics
        override fun getHeartbeatTokenUseCase() = heartbeatTokenUseCase
        override fun getParentalPinChecker() = parentalPinChecker
        override fun getAppStateEvent() = appStateEvent
        override fun getChannelRepository() = contentStore
        override fun getRemoteConfig() = configModel
        override fun getLiveThumbnailsAndAssetLabelsMapper() = dataMapper
        override fun getData() = dataProvider
        override fun isProcessResumedFlow() = processResumedState
        override fun getMirrorPlayer() = mirrorPlayerProvider
        override fun getMirrorHandler() = mirrorHandler
        override fun getAssetCuePoints() = assetCuePoints
        override fun getPinManager() = webRequestClient
        override fun getTranslator() = translator
    } }

    /** Content and session caches kept in step by the message queue (AppComponent's channel repository / session store). */
    val contentStore: app.factory.ContentStore by lazy {
        app.factory.ControllerFactory().newTranslationsController(transaction, msqBouquetController, messageQueue, dataMapper, coroutineScope, newTranslationsEvent)
    }
    val processCache: app.factory.ProcessCache by lazy {
        app.factory.ControllerFactory().newSyncController(transaction, messageQueue, coroutineScope, cacheCleaner, appPreferences)
    }

    /** The app's settings store; one instance so readFlow listeners see every write. */
    val appPreferences: AppPreferences by lazy { module.provideSharedPreferences(application, flavorConstants) }
    fun appPreferences(): AppPreferences = appPreferences

    /** Low-level settings (base URL, device id, endpoint overrides): the same store as [appPreferences]. */
    val sharedPrefs: SharedPrefs get() = appPreferences

    val translationStore: TranslationStore by lazy { TranslationStore(application) }

    /** BB codes become HTML for the translator's HTML step, so HTML in a text is kept as it is (not escaped). */
    val bbProcessor: org.kefirsf.bb.TextProcessor by lazy {
        BBProcessorFactory.getInstance().create(org.kefirsf.bb.ConfigurationFactory.getInstance().create().apply {
            generateSequence(rootScope) { it.parent }.first { it.name == "escapeXml" }.codes = HashSet()
        })
    }

    val translator: Translator by lazy {
        TranslatorImpl(
            Translator2(translationStore, appPreferences, flavorConstants, bbProcessor)
        ).also { app.ui.DialogHelper.translator = it } // the message dialogs translate their keys with it
    }
    fun translator(): Translator = translator

    /** Device-id prefix "mobid.", IDX prefix "A", the login and forced-update screens. */
    val configModel: ConfigModel by lazy { module.provideAppConfig(versionCode) }

    /** Session interceptors/authenticator for the backend clients; replaced when a session starts. */
    val componentProvider: ComponentHolder by lazy { ComponentHolder().also { it.setComponent(sessionComponent) } }

    val loggingInterceptor: LoggingInterceptor by lazy { LoggingInterceptor { appPreferences.isMiniLogger() } }

    val userAgentInterceptor: UserAgentInterceptor by lazy {
        val versionName = try {
            application.packageManager.getPackageInfo(application.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        UserAgentInterceptor(listOfNotNull(flavorConstants.getAppName(), versionName).joinToString("/"))
    }

    val baseUrlHelper: BaseUrlHelper by lazy { BaseUrlHelper(sharedPrefs, flavorConstants.getBaseUrls().firstOrNull().orEmpty()) }

    /** The TV API endpoint: the developer override when one is stored, else the flavor's first one. */
    val tvApiEndpoint: String by lazy {
        sharedPrefs.loadTvApiEndpoint() ?: flavorConstants.tvApiEndpoints().firstOrNull().orEmpty()
    }

    val webRequestClient: WebRequestClient by lazy {
        module.provideWebRequest(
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
        module.provideUserDataProvider(appPreferences, flavorConstants, configModel)
    }

    /** Account features: available while a user is signed in. */
    val stateFlags: app.di3.StateFlags by lazy {
        module.providePermissionManager(application, appPreferences, configModel)
    }
    fun getFeatureFlags(): app.di3.StateFlags = stateFlags

    val userLoginHelper: app.component.UserLoginHelper by lazy {
        module.provideUserLoginHelper(appPreferences, userDataProvider)
    }

    internal fun inject(view: app.di.tv.TvApiFilterView) {
        app.di.tv.TranslatorMembersInjector.injectTranslator(view, translator)
    }

    // login: the landing view model, the login screens and the on-net authenticator

    /** The challenge endpoint (IDX base URL) the login calls go to. */
    private fun challengeApi(): app.api.ChallengeApi = (webRequestClient as app.tvapi.TvApiSource).createRestApi(false)

    /** Sign-in with an SSO or on-net token, over the graph's login service and pairing. */
    val tvApiLoginService: login.TvApiLoginService by lazy {
        login.TvApiLoginService({ challengeApi() }, loginService, pairingTransaction)
    }

    /** The flavor's constants with the IDX base URL set in the developer settings asked first. */
    val idxFlavorConstants: flavor.FlavorConstants by lazy {
        object : flavor.FlavorConstants by flavorConstants {
            override fun getBaseUrls(): List<String> =
                (listOfNotNull(baseUrlHelper.getBaseUrl().takeIf { it.isNotBlank() }) + flavorConstants.getBaseUrls()).distinct()
        }
    }

    /** The provisioning the landing works from: the session graph's, asked first at the developer IDX base URL. */
    private val loginProvisionRepository: app.factory.config.ProvisionRepository get() = clientConfig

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
            { logInUseCase },
            { app.factory.session.Authenticator(okHttpClient, gson, deviceInfoProvider) },
            { appSettings },
            { translationsUseCase },
            { app.factory.session.ProvisionClient(okHttpClient, loginProvisionRepository, deviceInfoProvider, gson) },
            { flavorConstants },
            { newTranslationsEvent },
            { pushZenvotoHelper },
            { backoffEvent },
            { messageQueue },
        )
    }

    /** On-net automatic login: region of a country and a partner token for it. */
    val sessionAuthenticator: auth.session.SessionAuthenticator by lazy {
        auth.session.SessionAuthenticator(appPreferences, deviceInfoProvider, loginProvisionRepository, okHttpClient, okHttpClient.newBuilder(), gson)
    }

    /** True each time a login screen completed a login (the SSO presenter listens to it). */
    val loginSuccessEvents: io.reactivex.subjects.PublishSubject<Boolean> by lazy { io.reactivex.subjects.PublishSubject.create() }

    /** SMS sign-in calls of the login service. */
    val smsLoginApi: app.api.SmsLoginApi by lazy {
        retrofit2.Retrofit.Builder().baseUrl(baseUrlHelper.getBaseUrl()).client(okHttpClient)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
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
        screen.presenterFactory = login.LoginPresenter.Factory { login.PairingLoginPresenter(it, pairingTransaction, loginService) }
    }

    fun inject(activity: app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity) {
        activity.sharedPrefs = appPreferences
        activity.loginService = tvApiLoginService
    }

    init {
        app.ui.ViewModelFactory.register(viewmodel.DiscoveryViewModel::class.java) { viewmodel.DiscoveryViewModel(translator) }
    }

    val cacheCleaner: app.cache.CacheCleaner by lazy { app.cache.CacheCleaner() }
    /** Announces logouts; the session handler's own event. */
    val logOutEvent: app.di.tv.LogOutEvent get() = sessionHandler.logOutEvent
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
        translations.TranslationsUseCase(translationApi, translationStore, appPreferences)
    }
    val langPickerUseCase: translations.TranslationsUseCase get() = translationsUseCase
    fun getNewTranslationsUseCase(): translations.TranslationsUseCase = translationsUseCase

    fun inject(activity: app.norvator.tv.norvator.login.LoginActivity) {
        activity.translator = translator
    }

    // account links and migration set-up

    /**
     * The "my account" and "unsubscribe" links; hidden when the provision signs in through an account.
     * Both read the provisioning asked at the developer IDX base URL first (as the landing does).
     */
    val accountManager: account2.AccountManager by lazy {
        account2.AccountManager(gson, loginProvisionRepository, appPreferences, translator, okHttpClient)
    }

    /** The rebrand phase announced in the provision's system properties. */
    val rebrandingEvent: app.norvator.tv.norvator.migration_process.RebrandingEvent by lazy {
        app.norvator.tv.norvator.migration_process.RebrandingEvent()
    }
    val migrationDeeplinkUseCase: deeplink.MigrationDeeplinkUseCase by lazy { deeplink.MigrationDeeplinkUseCase() }
    val migrationProcess: app.norvator.tv.norvator.migration_process.MigrationProcess by lazy {
        app.norvator.tv.norvator.migration_process.MigrationProcessFactory.create(
            { appPreferences }, { rebrandingEvent }, { application }).get()
    }
    val migrationSetup: app.norvator.tv.norvator.migration_process.EntitlementsController by lazy {
        app.norvator.tv.norvator.migration_process.MigrationSetupFactory.create(
            { appPreferences }, { translator }, { flavorConstants }, { migrationDeeplinkUseCase }).get()
    }

    /** Publishes the provision's rebrand properties, then returns the rebrand to announce now, if any. */
    suspend fun pendingRebrand(): app.norvator.tv.norvator.migration_process.RebrandingEvent.Rebrand? {
        loginProvisionRepository.getProvision()?.system?.parameters?.let { rebrandingEvent.update(it) }
        return migrationProcess.pendingRebrand()
    }

    /** The account settings (parental control) on the TV API, cached in the preferences. */
    val settingsManager: manager.SettingsManager by lazy {
        manager.SettingsManager(appPreferences, webRequestClient, appPreferences.getGson())
    }

    /** Which entries the flavour's settings page offers (download settings, nPVR, debug). */
    val flavorSettings: di.settings.FlavorSettings by lazy {
        di.settings.FlavorSettingsFactory.create({ flavorConstants }, { settingsManager }, { appPreferences }).get()
    }

    init {
        // Screens build these through app.ui.ViewModelFactory; the creators run on first use.
        app.ui.ViewModelFactory.register(app.factory.settings.ParentalGuidanceViewModel::class.java) {
            app.factory.settings.ParentalGuidanceViewModel(appPreferences, settingsManager)
        }
    }

    // home screen

    /** The app's analytics tracker, as installed at start-up. */
    fun tracker(): app.analytics2.AnalyticsTracker = util.AnalyticsHolder.tracker()

    val assetEvents: app.analytics2.AssetEvents by lazy { app.analytics2.AssetEvents { tracker() } }
    fun assetEvents(): app.analytics2.AssetEvents = assetEvents

    /** General TV API requests of the logged-in device (profile, lists, assets, deletions). */
    val homeTransaction: app.stopmarker.Transaction get() = transaction

    fun inject(fragment: app.norvator.tv.norvator.tvapi.BaseTvFragment) {
        app.di.tv.TvApiMembersInjector.injectSharedPrefs(fragment, appPreferences)
        app.di.tv.TvApiMembersInjector.injectTranslator(fragment, translator)
        app.di.tv.TvApiMembersInjector.injectFlavorConstants(fragment, flavorConstants)
    }

    /** The toolbar screens (search results and the like) report their views to the app's tracker. */
    fun injectActivity2(activity: toolbar.ToolbarActivity) {
        if (util.AnalyticsHolder.isInstalled()) activity.analyticsTracker = tracker()
    }

    /** Connectivity of the device for the home screen (offline mode). */
    val homeNetworkReceiver: network.NetworkReceiver get() = networkReceiver

    // The home screen's view model (MenuViewModel) and what it is built from.

    val areMembersEnabledUseCase: app.usecase.AreMembersEnabledUseCase by lazy { app.usecase.AreMembersEnabledUseCase(appPreferences) }

    /**
     * The account's members feature follows the provisioning ("members.enabled" of the system
     * properties) each time the device profile is fetched and merged with it. Started once, by
     * the first home view model.
     */
    private val membersFlagFollower: kotlinx.coroutines.Job by lazy {
        coroutineScope.launch {
            profileController.deviceProfile.collect {
                val merged = clientConfig.getMergedProvision() ?: return@collect
                val properties = org.json.JSONObject(merged.json).optJSONObject("system")?.optJSONObject("properties")
                    ?: return@collect
                areMembersEnabledUseCase.update(properties.optBoolean("members.enabled", false))
            }
        }
    }

    /** One event per session reload; member state and screens reload their data on it. */
    val reloadEvent: kotlinx.coroutines.flow.MutableSharedFlow<Unit> by lazy { kotlinx.coroutines.flow.MutableSharedFlow(extraBufferCapacity = 1) }

    val reloadController: app.factory.session.ReloadController by lazy {
        app.factory.session.ReloadControllerFactory.newInstance(
            sessionHandler, profileController, entitlementsController, cacheCleaner, zenvotoHelper, reloadEvent,
        )
    }

    val memberStateUseCase: app.usecase.MemberStateUseCase by lazy {
        app.usecase.MemberStateUseCase(coroutineScope, areMembersEnabledUseCase, memberRepository, appPreferences, reloadController, reloadEvent)
    }
    val removedMemberUseCase: app.usecase.RemovedMemberUseCase by lazy {
        app.usecase.UseCaseModule().provideRemovedMemberUseCase(memberStateUseCase)
    }

    val authenticationApi2: auth.session.AuthenticationApi2 by lazy { auth.session.AuthenticationApi2(appPreferences, provisionRepository) }

    val componentIconProvider: app.presentation.ComponentIconProvider by lazy { app.presentation.ComponentIconProvider() }

    val networkListener: network.NetworkListener by lazy { network.NetworkListener(homeNetworkReceiver) }

    val fetchDownloadsUseCase: downloads.FetchDownloadsUseCase by lazy { downloads.FetchDownloadsUseCase(appPreferences) }

    // The download reporter, stop markers, nPVR manager and cast devices come from the other
    // sections of the graph (one instance each).

    /** Builds the home screen's view model from the providers above, one new model per call. */
    val homeComponentFactory: app.di.tv.HomeComponentFactory by lazy {
        app.di.tv.HomeComponentFactory.createFactory(
            { removedMemberUseCase }, { translator }, { stateFlags }, { appPreferences }, { membersFlagFollower; areMembersEnabledUseCase },
            { castDevicesRepository }, { authenticationApi2 }, { transaction }, { purchaseEvents }, { msqBouquetController },
            { profileController }, { provisionRepository }, { playbackStatistics }, { componentIconProvider },
            { pushZenvotoHelper }, { badgeEvent }, { networkListener }, { fetchDownloadsUseCase }, { featureLevel },
            { downloadPlaybackReporter }, { markersController }, { messageQueue }, { npvrManager },
        )
    }

    init {
        app.ui.ViewModelFactory.register(app.di.tv.MenuViewModel::class.java) { homeComponentFactory.get() }
    }

    /** A guide channel row reads the programme guide, its labels and the replay switch. */
    fun injectView(view: app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView) {
        view.contentStore = contentStore
        view.dataMapper = dataMapper
        view.replayEnabled = flavorConstants.FEATURE_REPLAY
    }

    /** Sets the overlay's preferences through its members injector. */
    fun inject(view: app.presentation.EnvironmentOverlayView) =
        app.presentation.SharedPrefsPresenterInjector.injectSharedPrefs(view, appPreferences)

    fun inject(view: app.ui.common.OrSeparatorView) {
        view.translator = translator
    }

    fun inject(dialog: app.settings.DebugInfoDialog) {
        dialog.transaction = transaction
        dialog.translator = translator
    }

    // The developer menu (app.settings dialogs) reaches the graph through these accessors.
    @JvmName("translatorForDeveloperMenu") fun getTranslator(): Translator = translator
    @JvmName("appPreferencesForDeveloperMenu") fun getAppPreferences(): AppPreferences = appPreferences
    fun getSharedPrefs(): AppPreferences = appPreferences
    fun sharedPrefs(): SharedPrefs = sharedPrefs
    @JvmName("configModelForDeveloperMenu") fun getConfigModel(): ConfigModel = configModel
    @JvmName("baseUrlHelperForDeveloperMenu") fun getBaseUrlHelper(): BaseUrlHelper = baseUrlHelper
    @JvmName("dataProviderForDeveloperMenu") fun getDataProvider(): app.di3.AppDependencies = dataProvider
    fun getFlavorConstants(): flavor.FlavorConstants = flavorConstants
    fun getSessionProvisionProvider(): app.factory.config.ClientConfig = clientConfig
    fun getLegacySessionHandler(): app.di.tv.SessionHandler = sessionHandler
    fun tvApiSessionHandler(): app.di.tv.SessionHandler = sessionHandler
    @JvmName("logOutUseCaseForDeveloperMenu") fun getLogOutUseCase(): app.factory.session.LogOutUseCase = logOutUseCase

    /** Failed analytics uploads, kept for the developer menu's error log. */
    val errorResponseLogger: app.errorlog.ErrorResponseLogger by lazy { app.errorlog.ErrorResponseLogger() }
    val errorLogDialog: app.settings.ErrorLogDialog by lazy {
        module.provideErrorResponseMapper(appPreferences, translator, errorResponseLogger)
    }
    fun getAmplitudeErrorDialogManager(): app.settings.ErrorLogDialog = errorLogDialog

    /** Google Cast: the SDK context (null when the flavor or the device has no Cast), session and players. */
    val castModule: app.di.cast.CastModule by lazy { app.di.cast.CastModule() }
    val castContext: com.google.android.gms.cast.framework.CastContext? by lazy {
        castModule.provideCastContext(application, castModule.isFlavorChromecastEnabled(flavorConstants))
    }
    val castDevicesRepository: app.cast.CastDevicesRepository by lazy {
        app.cast.CastDevicesRepository(castContext).also { it.initialize() }
    }
    val mirrorHandler: mirror.MirrorHandler by lazy { castModule.provideSessionTracker(application, translator, flavorConstants) }
    val castStopMarkerEvent: app.cast.options.CastOptions2 by lazy { castModule.provideCastOptions() }
    val chromecastController: app.cast.player.ChromecastController by lazy {
        app.cast.player.CastManagerFactory.newInstance(
            mirrorHandler, transaction, castDevicesRepository, castContext, featureLevel, gson, coroutineScope,
            appPreferences, castStopMarkerEvent,
        )
    }
    val mirrorPlayerProvider: app.player.MirrorPlayerProvider by lazy {
        app.player.MirrorPlayerProvider(mirrorHandler, application, castContext, flavorConstants, chromecastController)
    }
    fun getPlayerRepository(): app.player.MirrorPlayerProvider = mirrorPlayerProvider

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

    /** Translator the asset texts (AssetTexts) are made with. */
    fun translations(): Translator = translator

    /** The stored language setting (languageCode). */
    fun languageSettings(): AppPreferences = appPreferences

    /** The user's parental limit as the asset badges read it. */
    inner class UserSettings {
        /** Assets rated above this age get a rating badge. */
        fun parentalAgeLimit(): Int = appPreferences.getParentalControlLevel()
    }

    fun userSettings(): UserSettings = UserSettings()

    /** Fills an asset tile's collaborators through its field injector as the tile is made. */
    fun inject(holder: app.injection.presenter.AssetViewHolder) {
        app.injection.presenter.FieldInjector.injectAssetDataCollector(holder, assetDataCollector)
        app.injection.presenter.FieldInjector.injectMarkersController(holder, markersController)
        app.injection.presenter.FieldInjector.injectScope(holder, coroutineScope)
        app.injection.presenter.FieldInjector.injectTranslator(holder, translator)
    }

    /** A discovery row loads its assets through the home transaction. */
    fun injectView(view: app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView) {
        view.translator = translator
        view.transaction = homeTransaction
    }

    fun injectView(view: imagewall.ImageWallView) {
        view.transaction = homeTransaction
    }

    /** The TV API service the library screen loads its rows through. */
    val libraryApi: app.api.TvApiService by lazy {
        playerApiModule.createPlayerApi(loggingInterceptor, userAgentInterceptor, tokenInterceptor, tvApiEndpoint)
    }

    /** A library screen's view model (one per screen). */
    fun libraryViewModel(): library.LibraryViewModel = library.LibraryViewModel(libraryApi, coroutineScope)

    /** Keeps the live-TV collection (favourite channels first, what is on now) in step. */
    val epgSync: app.favourites.EpgSync by lazy {
        app.favourites.EpgSyncFactory.create({ transaction }, { contentStore }, { "livetv" }, { translator },
            { processResumedState.resumedEvents }, { sharedPrefs }, { favouritesManager }, { Dispatchers.Main },
            { newTranslationsEvent }, { flavorConstants }).get()
    }

    /** Drops the selection of a member deleted on the server and reloads the account profile (started with home). */
    val removedMemberSync: app.favourites.RemovedMemberSync by lazy {
        app.favourites.RemovedMemberSyncFactory.create({ transaction }, { removedMemberUseCase }, { translator }, { stateFlags }, { sharedPrefs }).get()
    }

    /** Fills the language picker's translator (it is recreated by the system, so not constructed here). */
    fun inject(dialog: app.ui.language.LanguagePickerDialog) {
        dialog.translator = translator
    }

    /** View models screens get through app.ui.ViewModelFactory (`viewModels { ViewModelFactory }`). */
    init {
        app.ui.ViewModelFactory.register(settings.mobiledata.MobileDataUsageViewModel::class.java) {
            settings.mobiledata.MobileDataUsageViewModel(flavorConstants, sharedPrefs, translator)
        }
        app.ui.ViewModelFactory.register(app.settings.AboutViewModel::class.java) {
            app.settings.AboutViewModel(flavorConstants, platform, appPreferences, baseUrlHelper)
        }
        app.ui.ViewModelFactory.register(melrorex.MelroRexViewModel::class.java) {
            melrorex.MelroRexViewModel(kotlinx.coroutines.Dispatchers.Default, translator)
        }
    }

    /** Screen headers translate their titles; the icon provider stays unset (the built-in glyphs are used). */
    fun inject(toolbar: app.norvator.tv.norvator.tvapi.TopComponentToolbar) =
        app.di.tv.ToolbarMembersInjector.injectTranslator(toolbar, translator)

    // -- messages: the message queue's OSD requests and errors --

    /** The TV API's message-queue socket ("msq" at the TV API's origin), null without an endpoint. */
    val messageQueueUrl: String?
        get() = tvApiEndpoint.toHttpUrlOrNull()?.resolve("msq")?.toString()

    /** Server requests (OSD dialogs, errors) in, the device's answers out. */
    val osdMessageQueue: app.messagequeue.WebSocketMessageQueue by lazy {
        app.messagequeue.WebSocketMessageQueue(
            okhttp3.OkHttpClient.Builder().addInterceptor(userAgentInterceptor).build(), com.google.gson.Gson()
        )
    }

    /** Shows the queue's OSD requests over the resumed screen and answers them; started on first use. */
    val osdMessageHandler: messaging.OsdMessageHandler by lazy {
        messaging.OsdMessageHandler(application, osdMessageQueue, coroutineScope)
    }
    fun getDownloadManager(): messaging.OsdMessageHandler = osdMessageHandler

    init {
        // The resumed screen hosts OSD dialogs; the queue is (re)connected whenever a screen comes up.
        application.registerActivityLifecycleCallbacks(object : android.app.Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: android.app.Activity) {
                addSnackbarPlaceholder(activity)
                osdMessageHandler.setCurrentActivity(activity)
                if (!osdMessageQueue.isConnected) messageQueueUrl?.let { osdMessageQueue.connect(it) }
            }
            override fun onActivityPaused(activity: android.app.Activity) = osdMessageHandler.setCurrentActivity(null)
            override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: android.os.Bundle?) = Unit
            override fun onActivityStarted(activity: android.app.Activity) = Unit
            override fun onActivityStopped(activity: android.app.Activity) = Unit
            override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: android.os.Bundle) = Unit
            override fun onActivityDestroyed(activity: android.app.Activity) = Unit
        })
    }

    /**
     * Message-queue errors are shown as a snackbar in the screen's snackbar placeholder; a screen
     * whose layout has none gets one over its content (it takes no touches or focus).
     */
    private fun addSnackbarPlaceholder(activity: android.app.Activity) {
        if (activity.findViewById<android.view.View>(app.di2.ResourceIds.snackbar_placeholder) != null) return
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content) ?: return
        content.addView(
            androidx.coordinatorlayout.widget.CoordinatorLayout(activity).apply { id = app.di2.ResourceIds.snackbar_placeholder },
            android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        )
    }

    // -- analytics --

    /** The analytics collector's batch API; it is served at the TV API's origin. */
    val analyticsApi: analytics.api.AnalyticsApi by lazy {
        retrofit2.Retrofit.Builder()
            .baseUrl(tvApiEndpoint)
            .client(okhttp3.OkHttpClient.Builder().addInterceptor(userAgentInterceptor).build())
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build()
            .create(analytics.api.AnalyticsApi::class.java)
    }

    /**
     * The app's analytics tracker, installed in util.AnalyticsHolder at start. Sending follows the
     * stored analytics switch (the device profile's) until the session code calls setEnabled.
     */
    val analyticsTracker: analytics.AmplitudeTracker by lazy {
        analytics.AmplitudeTracker(
            { analyticsApi },
            flavorConstants.getAppName(),
            object : analytics.AmplitudeTracker.Identity {
                override fun userId(): String? = appPreferences.getIdx() ?: appPreferences.userName
                override fun deviceId(): String = requestsHelper.getDeviceId()
                override fun sessionId(): Long? = sharedPrefs.getSessionId()
                override fun language(): String? = appPreferences.languageCode
                override fun country(): String? = runCatching { appPreferences.countryCode }.getOrNull()
            },
            runCatching { application.packageManager.getPackageInfo(application.packageName, 0).versionName }.getOrNull(),
            coroutineScope,
            appPreferences.isAmplitudeEnabled(),
        )
    }
    fun getAnalyticsTracker(): app.analytics2.AnalyticsTracker = analyticsTracker

    init {
        util.AnalyticsHolder.install(analyticsTracker)
    }

    // -- marketing SDK, inbox, push and its store --

    private val zenvotoModule = app.zenvoto.ZenvotoModule()

    /** Unread inbox messages, shown as the inbox badge. */
    val badgeEvent: kotlinx.coroutines.flow.MutableStateFlow<Int> by lazy { zenvotoModule.provideBadgeEvent() }

    /** The contact (user id) the marketing SDK was last set up for, null when signed out. */
    val zenvotoLoginEvent: kotlinx.coroutines.flow.MutableStateFlow<String?> by lazy { kotlinx.coroutines.flow.MutableStateFlow(null) }

    /** Contact field 1 holds the user id; the application code is the one AppModule gives the SDK. */
    val zenvotoCredentialsProvider: app.zenvoto.ZenvotoCredentialsProviderImpl by lazy {
        zenvotoModule.provideCredentials(1, "YOUR_ZENVOTO_APP_CODE")
    }

    /** The marketing SDK (stand-in), set up with the bound credentials when first used. */
    val pushZenvotoHelper: app.zenvoto.PushZenvotoHelper by lazy {
        zenvotoModule.provideZenvotoIml(
            application, zenvotoEventFlow, app.events.ZenvotoEventBuilder(), appPreferences, badgeEvent,
            coroutineScope, zenvotoCredentialsProvider, zenvotoLoginEvent,
        ).also { it.initialise() }
    }
    val zenvotoHelper: app.zenvoto.ZenvotoHelper by lazy { zenvotoModule.provideZenvoto(pushZenvotoHelper) }

    val firebaseInitializer: app.di.fcm.InjectionTarget by lazy { app.di.fcm.InjectionTarget() }

    fun inject(service: app.norvator.tv.norvator.fcm.MyFirebaseMessagingService) {
        app.di.fcm.MessagingServiceInjector.injectFirebaseInitializer(service, firebaseInitializer)
        app.di.fcm.MessagingServiceInjector.injectSharedPreferenceHelper(service, appPreferences)
        app.di.fcm.MessagingServiceInjector.injectBroadcastIntentMap(service, broadcastIntentMap)
        app.di.fcm.MessagingServiceInjector.injectZenvotoHelper(service, pushZenvotoHelper)
    }

    /** The marketing SDK's own SQLite store and the handler thread its writes run on. */
    val coreDbHelper: app.cache.core.ZenvotoCoreDbHelper by lazy { app.cache.core.ZenvotoCoreDbHelper(application, emptyMap()) }
    val concurrentHandlerHolder: concurrency.ConcurrentHandlerHolder by lazy { concurrency.ConcurrentHandlerHolder() }
    val shardDao: app.cache.shard.ShardDao by lazy { app.cache.shard.ShardDao(coreDbHelper, concurrentHandlerHolder) }

    // -- parental PIN, nPVR, offline playback report, inbox --

    val parentalControlDataAccess: app.di3.ParentalControlDataAccess by lazy { module.provideUserRequests(appPreferences, webRequestClient) }

    /** Whether content needs the parental PIN, and the PIN check against the TV API. */
    val parentalPinChecker: app.factory.settings.ParentalPinChecker by lazy {
        app.factory.settings.ParentalControlFactory.newInstance(settingsManager, flavorConstants.FEATURE_PARENTAL_CONTROL, parentalControlDataAccess)
    }

    /** Network recordings on the TV API (same client set-up as the app's other TV API services). */
    val npvrApi: app.api.NpvrApi by lazy {
        retrofit2.Retrofit.Builder().baseUrl(tvApiEndpoint).addConverterFactory(app.tvapi.TvApiFactory.GSON_CONVERTER)
            .client(app.prefs.ClientFactory.createTvApiClient(loggingInterceptor, userAgentInterceptor, componentProvider.getComponent()))
            .build().create(app.api.NpvrApi::class.java)
    }
    val npvrManager: npvr.NpvrManager by lazy { npvr.NpvrManager(npvrApi, broadcastIntentMap) }

    val networkReceiver: network.NetworkReceiver by lazy { network.NetworkReceiver(application) }

    /** Reports offline playback of downloads once the device is back online (home registers it). */
    val downloadPlaybackReporter: app.download.DownloadPlaybackReporter by lazy {
        app.download.DownloadPlaybackReporter(networkReceiver, appPreferences, transaction, coroutineScope, flavorConstants)
    }

    val assetLabels: app.presenter.factory.AssetLabels by lazy {
        app.presenter.factory.AssetLabels(translator, appPreferences, newTranslationsEvent, entitlementsController, coroutineScope)
    }

    /** The app's system notifications; reminders are posted only while they are switched on. */
    val notificationPresenter: app.di.notification.NotificationPresenter by lazy {
        app.di.notification.NotificationPresenterFactory.newInstance(
            androidx.core.app.NotificationManagerCompat.from(application), provisionRepository, translator, appPreferences,
            androidx.lifecycle.ProcessLifecycleOwner.get(),
        )
    }

    /** Programmes with a reminder, kept in step by the message queue. */
    val remindersController: app.factory.CacheCleanupTask by lazy {
        app.factory.ControllerFactory().newQueueController(transaction, messageQueue, coroutineScope, cacheCleaner, appPreferences)
    }

    /** Posts due reminders through the presenter (started with home). */
    val reminderNotifier: app.notifications.ReminderNotifier by lazy {
        app.notifications.ReminderNotifier(application, remindersController, transaction, notificationPresenter)
    }

    init {
        app.ui.ViewModelFactory.register(inbox.InboxViewModel::class.java) {
            inbox.InboxViewModel(pushZenvotoHelper, translator, assetLabels, badgeEvent, preferredLocale)
        }
    }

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

    fun inject(fragment: app.norvator.tv.norvator.tvapi.members.MemberListFragment) {
        fragment.members = memberRepository
        fragment.translator = translator
        fragment.gson = gson
    }

    fun inject(fragment: app.norvator.tv.norvator.tvapi.members.MemberDetailsFragment) {
        fragment.members = memberRepository
        fragment.translator = translator
        fragment.gson = gson
    }

    /** Rentals the server confirmed in this session; one store so every page sees them. */
    val rentManager: rent.RentManager by lazy { rent.RentManager() }

    val seriesVodSubtitle: subtitle.SeriesVodSubtitle by lazy { subtitle.SeriesVodSubtitle(translator) }

    /** Rent side of the details page (main action, prices), built by its factory. */
    val detailsTarget: app.norvator.tv.norvator.tvapi.details.DetailsTarget by lazy {
        app.norvator.tv.norvator.tvapi.details.DetailsFactory.create(
            { translator }, { rentManager }, { flavorConstants }, { appPreferences }, { application }, { preferredLocale }
        ).get()
    }

    fun inject(page: app.norvator.tv.norvator.tvapi.details.DetailsPage) {
        app.norvator.tv.norvator.tvapi.details.DetailsMembersInjector.injectAssetDataCollector(page, assetDataCollector)
        app.norvator.tv.norvator.tvapi.details.DetailsMembersInjector.injectFlavorConstants(page, flavorConstants)
        app.norvator.tv.norvator.tvapi.details.DetailsMembersInjector.injectPermissionManager(page, stateFlags)
        app.norvator.tv.norvator.tvapi.details.DetailsMembersInjector.injectPreferredLocale(page, preferredLocale)
        app.norvator.tv.norvator.tvapi.details.DetailsMembersInjector.injectSeriesVodSubtitle(page, seriesVodSubtitle)
        app.norvator.tv.norvator.tvapi.details.DetailsMembersInjector.injectSharedPrefs(page, appPreferences)
        app.norvator.tv.norvator.tvapi.details.DetailsMembersInjector.injectTranslator(page, translator)
        page.episodes = javax.inject.Provider { playerTransaction }
    }

    fun inject(fragment: ui.details.ModalCastSheetFragment) {
        fragment.translator = translator
        fragment.prefferedLocale = preferredLocale
        fragment.settings = flavorConstants
    }

    /** The settings screen's translator, and the header of its view (the view exists when it calls). */
    fun injectDownloadSettingsFragment(fragment: downloads.DownloadSettingsFragment) {
        fragment.binding = translator
        fragment.view?.findViewById<app.norvator.tv.norvator.tvapi.TopComponentToolbar>(ResourceIds.toolbar)?.let {
            app.di.tv.ToolbarMembersInjector.injectTranslator(it, translator)
        }
    }

    /** Purchase states of the store billing, app-wide. */
    val purchaseEvents: kotlinx.coroutines.flow.MutableSharedFlow<payment.PaymentManager.LoadingState> by lazy {
        kotlinx.coroutines.flow.MutableSharedFlow(extraBufferCapacity = 8)
    }

    /** Screens reload what they show when this fires (after a purchase). */
    val accountReloadEvent: kotlinx.coroutines.flow.MutableSharedFlow<Unit> by lazy { kotlinx.coroutines.flow.MutableSharedFlow(extraBufferCapacity = 1) }

    /**
     * The store billing. This build has no store, so ReceiptViewModel's purchase does nothing: a
     * purchase never completes and the account stays unpaid.
     */
    val paymentManager: payment.PaymentManager by lazy {
        app.di2.ReceiptViewModel(
            coroutineScope,
            core.ReceiptManager(application.getSharedPreferences("receipts", android.content.Context.MODE_PRIVATE)),
            app.factory.session.ReloadController(sessionHandler, profileController, entitlementsController, cacheCleaner, zenvotoHelper, accountReloadEvent),
            purchaseEvents,
            packagesManager
        )
    }

    /** The packages on offer as last loaded from the TV API (the details page loads them). */
    val packagesManager: purchases.PackagesManager by lazy { purchases.PackagesManager() }

    // -- downloads --

    val downloadStateEvent: download.DownloadStateEvent by lazy { download.DownloadStateEvent() }
    val downloadProgressEvent: download.DownloadProgressEvent by lazy { download.DownloadProgressEvent() }

    /**
     * The download-to-go engine; it fetches an asset's stream, with the session token, from the
     * address a play request gives. What it reports goes out on the download events, and finished
     * downloads join the device's offline assets (the downloads page) with their local copy.
     */
    val downloadEngine: tv.norvator.download_to_go.DownloadEngine by lazy {
        tv.norvator.download_to_go.DownloadEngine(java.io.File(application.filesDir, "downloads"), okHttpClient.newBuilder().addInterceptor(tokenInterceptor).build(),
            { playerTransaction.requestMediaUrl(it, mediaParametersFactory.create()).get()?.url }).also { engine ->
            coroutineScope.launch {
                engine.all.collect { all ->
                    all.values.forEach { downloadStateEvent.update(it.assetId, it.state); downloadProgressEvent.updateProgress(it.assetId, it.percent) }
                    val done = all.values.filter { it.state == tv.norvator.download_to_go.exoplayer.model.DownloadState.COMPLETED }
                    if (done.isNotEmpty()) appPreferences.setOfflineAssetIds(appPreferences.getOfflineAssetIds() + done.associate { it.assetId to it.localPath })
                }
            }
        }
    }
    val downloadStreamUseCase: offline.DownloadStreamUseCase by lazy { offline.DownloadStreamUseCase(downloadEngine, downloadStateEvent, downloadProgressEvent) }

    /**
     * The details page's holder (its download steps and events among the rest), built once through
     * its provider when a page first needs it, so its player is made once.
     */
    @androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
    val detailsModule: app.norvator.tv.norvator.tvapi.details.AppModule by lazy {
        val notifications = download.DownloadNotificationEvent()
        val rows = di.labels.LabelsFactory.create({ transaction }, { assetLabels }, { dataMapper }, { app.presenter.factory.TimeLabelProvider(translator, preferredLocale) })
        app.norvator.tv.norvator.tvapi.details.DetailsPresenterProvider.create(
            { removedMemberUseCase }, { translator }, { stateFlags }, { appPreferences },
            { androidx.core.app.NotificationManagerCompat.from(application) }, { rentManager }, { pushZenvotoHelper }, { transaction },
            { "related" }, { "episodes" }, { castDevicesRepository }, { bookmarkManager }, { processCache }, { remindersController },
            { markersController }, rows, rows, { events.Flow2<Unit>() }, { assetDataCollector },
            app.injection.player.PlayerProvider.create(
                app.injection.player.BasicPlayerModule(), { application }, { bandwidthMeter }, { renderersFactory },
                { statsController }, { loadControl }, { newAnalyticsCollector() }
            ),
            { connectivityManager }, { bandwidthMeter }, { parentalPinChecker }, { dataMapper }, { downloadStreamUseCase },
            { offline.PauseDownloadUseCase(downloadEngine, downloadStateEvent) }, { offline.RemoveDownloadUseCase(downloadEngine, downloadStateEvent) },
            { offline.ResumeDownloadUseCase(downloadEngine, downloadStateEvent) }, { offline.RenewLicenseUseCase(downloadEngine) },
            { offline.FetchDownloadsUseCase(downloadEngine, notifications) }, { androidx.lifecycle.ProcessLifecycleOwner.get() },
            { mediaParametersFactory }, { downloadStateEvent }, { downloadProgressEvent }, { notifications }, { flavorConstants },
            { castStopMarkerEvent }, { deletableEvent }, { messageQueue }, { npvrManager }, { broadcastIntentMap },
            { app.norvator.tv.norvator.tvapi.details.InjectionTarget() }, { networkReceiver }, { playbackStatistics },
            { pipCloseEvent }, { favouritesManager }
        ).get()
    }

    fun inject(fragment: app.di.payment.PackageSelectionFragment) {
        app.di.payment.ZenvotoHelperMembersInjector.injectZenvotoHelper(fragment, pushZenvotoHelper)
        common.ViewModelFactory.register(
            app.di.payment.PurchaseViewModel::class.java,
            app.di.payment.PaymentPresenterFactory.create(
                { appPreferences }, { assetLabels }, { paymentManager }, { provisionRepository }, { translator }, { preferredLocale }
            )
        )
        fragment.view?.findViewById<app.norvator.tv.norvator.tvapi.TopComponentToolbar>(ResourceIds.toolbar)?.let {
            app.di.tv.ToolbarMembersInjector.injectTranslator(it, translator)
        }
    }

    /** Media3 pieces shared by every player of the app (app/injection/player). */
    private val baseDependenciesModule by lazy { app.injection.player.BaseDependenciesModule() }
    private val serviceModule by lazy { app.injection.player.ServiceModule() }
    val bandwidthMeter: app.bandwidth.BandwidthMeter by lazy {
        app.injection.player.BandwidthMeterFactory.provideBandwidthMeter(baseDependenciesModule)
    }
    /** A new one on every read: Media3 lets players share a LoadControl only on one playback thread. */
    val loadControl: androidx.media3.exoplayer.LoadControl
        get() = app.injection.player.LoadControlFactory.provideLoadControl(baseDependenciesModule)
    val audioAttributes: androidx.media3.common.AudioAttributes by lazy {
        app.injection.player.AudioAttributesFactory.provideAudioAttributes(baseDependenciesModule)
    }
    val renderersFactory: androidx.media3.exoplayer.DefaultRenderersFactory by lazy {
        baseDependenciesModule.createRenderersFactory(application)
    }

    /** A new collector per player: Media3 lets one collector serve one player only. */
    fun newAnalyticsCollector(): androidx.media3.exoplayer.analytics.AnalyticsCollector =
        app.injection.player.AnalyticsCollectorFactory.provideAnalyticsCollector(baseDependenciesModule)

    /** The player's debug overlay messages. */
    val debugViewAdapter: debug.DebugViewAdapter by lazy { debug.DebugViewAdapter() }

    val assetCuePoints: app.norvator.tv.norvator.model.tvapi.AssetCuePoints get() = appPreferences.getAssetCuePoints()

    val heartbeatTokenUseCase: heartbeat.HeartbeatTokenUseCase by lazy { heartbeat.HeartbeatTokenUseCase(coroutineScope) }

    /** The streaming-session service (ad breaks, session URL) around every stream. */
    val telroFenManager: account.TelroFenManager by lazy {
        account.TelroFenManager(application, sharedPrefs, userDataProvider, requestsHelper, coroutineScope, flavorConstants)
    }
    val playbackStatistics: app.telrofen.session.TelroFenSessionController by lazy {
        app.telrofen.session.TelroFenSessionController(telroFenManager, heartbeatTokenUseCase)
    }

    /** The user's channel list, in the user's order, kept fresh through the message queue. */
    val msqBouquetController: app.factory.MsqBouquetController by lazy {
        app.factory.BouquetControllerFactory.create(
            app.factory.ControllerFactory(), { transaction }, { messageQueue }, { entitlementsController }, { coroutineScope },
            { appPreferences }, { kotlinx.coroutines.Dispatchers.IO }, { cacheCleaner }
        ).get()
    }

    val statsController: app.injection.player.StatsController by lazy {
        app.injection.player.StatsControllerProvider.provideStatsController(
            serviceModule, messageQueue, appPreferences, coroutineScope, msqBouquetController, debugViewAdapter
        )
    }

    /** Told whenever the resume points on the TV API changed. */
    val markersEvent: app.events.EventEmitter<Unit> by lazy { app.events.EventEmitter() }

    /** The resume points (stop markers) of the account on the TV API. */
    val markersController: app.factory.MarkersController by lazy {
        app.factory.MarkersController(
            module.provideMarkersRepository(webRequestClient, markersEvent, featureLevel),
            messageQueue, coroutineScope, appPreferences, cacheCleaner
        )
    }

    /** Resume points of downloaded assets, in the app's local database. */
    val downloadsDao: app.downloads.DownloadsDao by lazy {
        app.downloads.DownloadsDao(application.openOrCreateDatabase("downloads.db", android.content.Context.MODE_PRIVATE, null))
    }

    val stopMarkerController: app.di.downloads.StopMarkerController by lazy {
        app.di.downloads.StopMarkerController(dataProvider, markersController, coroutineScope, downloadsDao, playbackStatistics, appPreferences)
    }

    val trackSelectionController: app.tracks.TrackSelectionController by lazy {
        baseDependenciesModule.createTrackSelectionController(
            application,
            baseDependenciesModule.isFeatureEnabled(flavorConstants),
            baseDependenciesModule.createTrackSelector(application, statsController),
            app.player.tracks.LanguageTrackSelector(preferredLocale, appPreferences)
        )
    }

    /** The player's calls to the TV API (play, schedule, blackouts, favourites). */
    private val playerApiModule by lazy { app.injection.player.ApiModule() }
    val playerTransaction: app.api.PlayerTransaction by lazy {
        playerApiModule.createPlayerTransaction(
            playerApiModule.createPlayerApi(loggingInterceptor, userAgentInterceptor, tokenInterceptor, tvApiEndpoint),
            appPreferences
        )
    }
    val favouritesManager: app.favourites.FavouritesManager by lazy { app.favourites.FavouritesManager(playerTransaction) }
    val mediaParametersFactory: app.norvator.tv.norvator.model.player.MediaParametersFactory by lazy {
        baseDependenciesModule.createMediaParametersFactory(connectivityManager, telroFenManager)
    }

    val processResumedState: core.ProcessResumedState by lazy { core.ProcessResumedState() }
    val pipCloseEvent: playback.PipCloseEvent by lazy { playback.PipCloseEvent() }
    val fingerprintController: fingerprint.FingerprintController by lazy { fingerprint.FingerprintController(appPreferences) }
    val deletableEvent: kotlinx.coroutines.flow.MutableSharedFlow<app.norvator.tv.norvator.model.tvapi.DeletableType> by lazy {
        kotlinx.coroutines.flow.MutableSharedFlow(extraBufferCapacity = 8)
    }
    val bookmarkManager: app.cache.BookmarkManager by lazy {
        app.cache.BookmarkManager(sharedPrefs, transaction, translator, deletableEvent, coroutineScope, messageQueue, cacheCleaner)
    }
    val dataMapper: app.presenter.factory.DataMapper by lazy {
        app.presenter.factory.DataMapper(
            msqBouquetController,
            assetLabels,
            app.presenter.factory.TimeLabelProvider(translator, preferredLocale)
        )
    }

    /**
     * The player screen's objects: its two players and controller (through the PlaybackModule
     * providers), its view model (through PlayerViewModelProvider) and the per-screen watchers.
     */
    @androidx.annotation.OptIn(androidx.media3.common.util.UnstableApi::class)
    fun inject(activity: app.norvator.tv.norvator.player.ui.PlayerActivity) {
        val playbackModule = app.injection.player.PlaybackModule(activity)
        val screenModule = app.injection.player.PlaybackControllerModule(activity)
        // One media-URL flow, track state and main player per screen (what the player component scopes).
        val mutableMediaUrl = once(app.injection.player.MutableAssetMediaUrlFlowFactory.create(screenModule))
        val trackState = once(app.injection.player.TrackStateProvider.create(playbackModule) { trackSelectionController })
        val mainPlayer = once(
            app.injection.player.ExoPlayerProvider.create(
                playbackModule, { bandwidthMeter }, { renderersFactory }, trackState, { loadControl },
                { newAnalyticsCollector() }, { audioAttributes },
                app.injection.player.AssetMediaUrlFlowFactory.create(screenModule, mutableMediaUrl)
            )
        )
        val expertPlayer = app.injection.player.PlayerProvider.create(
            app.injection.player.BasicPlayerModule(), { application }, { bandwidthMeter }, { renderersFactory },
            { statsController }, { loadControl }, { newAnalyticsCollector() }
        )
        val controller = app.injection.player.PlaybackControllerProvider.create(
            playbackModule, mainPlayer, { bandwidthMeter }, { stopMarkerController }, { msqBouquetController },
            { coroutineScope }, { assetCuePoints }, { statsController }, { playbackStatistics }, { appPreferences },
            { debugViewAdapter }, { connectivityManager }, trackState, expertPlayer, { favouritesManager }
        ).get()
        val viewModel = app.player.di.PlayerViewModelProvider.create(
            { playerTransaction }, { connectivityManager }, { bookmarkManager }, { assetDataCollector },
            { parentalPinChecker }, { devicesListTransaction }, { transaction }, { logOutUseCase },
            { fingerprintController }, { flavorConstants }, { favouritesManager }, { stateFlags }, mutableMediaUrl,
            { mediaParametersFactory }, { dataMapper }, { heartbeatTokenUseCase }, { debugViewAdapter },
            { networkReceiver }, { provisionRepository }, { pipCloseEvent }, { preferredLocale },
            { castDevicesRepository }, { appStateEvent }, { processResumedState }, { sharedPrefs }
        ).get()
        val transactionProvider = javax.inject.Provider { playerTransaction }
        app.player.di.PlayerActivityInjector.injectPlayerController(activity, controller)
        app.player.di.PlayerActivityInjector.injectPlayerViewModel(activity, viewModel)
        app.player.di.PlayerActivityInjector.injectAudioManager(
            activity, app.injection.player.AudioManagerFactory.create(screenModule) { application }.get()
        )
        app.player.di.PlayerActivityInjector.injectTranslator(activity, translator)
        app.player.di.PlayerActivityInjector.injectChangeEpgForChannelWatcher(
            activity,
            app.injection.player.TransactionFactory.create(screenModule, transactionProvider, { coroutineScope }, { processResumedState }).get()
        )
        app.player.di.PlayerActivityInjector.injectRestartEpgUpdater(
            activity, app.injection.player.ScopedTransactionFactory.create(screenModule, transactionProvider) { coroutineScope }.get()
        )
        app.player.di.PlayerActivityInjector.injectMirrorHandler(activity, mirrorHandler)
        app.player.di.PlayerActivityInjector.injectMirrorPlayer(activity, mirrorPlayerProvider)
        app.player.di.PlayerActivityInjector.injectSharedPrefs(activity, sharedPrefs)
        app.player.di.PlayerActivityInjector.injectLogOutEvent(activity, logOutEvent)
        app.player.di.PlayerActivityInjector.injectBlackoutsManager(
            activity, player.blackout.BlackoutsManagerModule.create(transactionProvider) { coroutineScope }.get()
        )
        app.player.di.PlayerActivityInjector.injectCastDialog(activity, cast.CastDialog(castContext, mirrorHandler))
        app.player.di.PlayerActivityInjector.injectDebugAdapter(activity, debugViewAdapter)
    }

    fun inject(view: app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView) {
        view.translator = translator
        view.flavorConstants = flavorConstants
    }

    /** A provider that builds its object on the first get() and then keeps giving that one. */
    private fun <T> once(provider: javax.inject.Provider<T>): javax.inject.Provider<T> {
        val value by lazy { provider.get() }
        return javax.inject.Provider { value }
    }

}
