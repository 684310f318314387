/*
 * Builds the app's services out of one another: each provide method takes collaborators that
 * already exist and returns an implementation behind an interface, so a dependency graph must call
 * them in dependency order. AppPreferences from provideSharedPreferences goes into most factories,
 * and ConfigModel from provideAppConfig goes into four. WebRequestClient from provideWebRequest
 * goes into the repository, settings and login factories, and SessionHandler from
 * provideSessionHandler goes into provideAuthenticator and getSessionStatus. The module has no
 * fields of its own. Most provide methods construct a new object on each call, while the getters
 * at the end read from objects passed in or return fixed values.
 */
package app.di3

import android.app.Application
import android.os.Build
import androidx.media3.common.util.UnstableApi
import app.account.UserDataProviderImpl
import analytics.AmplitudeSessionHandler
import amplitude.AmplitudeSessionParams
import app.analytics.SessionStateImpl
import app.cache.CacheCleaner
import app.di3.ComponentProvider
import app.component.UserLoginHelper
import manager.SettingsManager
import device.DeviceInfoProvider
import app.di.tv.AppStateEvent
import app.di.tv.BackoffEvent
import app.di.tv.LogOutEvent
import app.di.tv.Platform
import app.di.tv.ReRequestProvisionUseCase
import app.di.tv.SessionController
import app.di.tv.SessionHandler
import app.zenvoto.ZenvotoHelper
import app.zenvoto.PushZenvotoHelper
import app.factory.EntitlementsController
import app.factory.config.ClientConfig
import app.factory.config.ProvisionRepository
import app.flavor.FlavorConstants
import kotlinx.coroutines.flow.MutableStateFlow as BadgeEvents
import app.events.EventEmitter as EventFlow
import kotlinx.coroutines.flow.StateFlow as PreferredLocaleFlow
import app.errorlog.ErrorResponseLogger
import messaging.MessageQueue
import app.network.LoggingInterceptor
import app.player.tracks.LanguageTrackSelector
import app.prefs.AppPreferences
import app.prefs.AppPreferencesImpl
import app.prefs.BroadcastIntentMap
import app.prefs.ConfigModel
import app.provider.TokenInterceptor
import app.provider.UserAgentInterceptor
import app.norvator.tv.norvator.R
import api.Api
import app.settings.ErrorLogDialog
import app.setup.AmplitudeSetup
import app.setup.ZenvotoSetup
import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.network.NotificationReceiver
import app.stopmarker.DeviceRepository
import app.stopmarker.DevicesListTransaction
import pairing.PairingTransaction
import app.stopmarker.PairingTransactionImpl
import app.stopmarker.StopMarkerRepository
import app.stopmarker.TransactionImpl
import app.stopmarker.TvapiStopMarkerTransaction
import app.stopmarker.Transaction
import app.token.TokenValidator
import app.tvapi.BaseUrlHelper
import app.tvapi.DeviceInfo2
import app.tvapi.DeviceInfoImpl
import app.tvapi.TvApiFactory
import app.tvapi.WebRequestClient
import com.google.gson.Gson
import java.util.Locale

class AppModule {

    /**
     * Arguments reach SessionController in its constructor's order, which differs from this
     * parameter list (sharedPrefs first, flavorConstants last). Match that order when adding a
     * dependency.
     */
    fun provideSessionHandler(
        platformProvider: Platform,
        zenvotoHelper: ZenvotoHelper,
        deviceInfoProvider: DeviceInfoProvider,
        cacheCleaner: CacheCleaner,
        sharedPrefs: AppPreferences,
        backoffEvent: BackoffEvent,
        provisionProvider: ClientConfig,
        sessionRestApi: Api,
        loginEvent: BadgeEvents<String>,
        baseUrlHelper: BaseUrlHelper,
        messageQueue: MessageQueue,
        componentProvider: ComponentProvider,
        flavorConstants: FlavorConstants,
        paringTransaction: PairingTransaction,
        broadcastIntentMap: BroadcastIntentMap,
        featureLevel: Int,
        dataProvider: AppDependencies,
        reRequestProvisionUseCase: ReRequestProvisionUseCase,
        amplitudeSessionHandler: AmplitudeSessionHandler,
        msqEntitlementsController: EntitlementsController,
    ): SessionHandler {
        return SessionController(
            sharedPrefs,
            deviceInfoProvider,
            platformProvider,
            zenvotoHelper,
            cacheCleaner,
            sessionRestApi,
            featureLevel,
            provisionProvider,
            backoffEvent,
            loginEvent,
            baseUrlHelper,
            paringTransaction,
            messageQueue,
            broadcastIntentMap,
            componentProvider,
            dataProvider,
            reRequestProvisionUseCase,
            amplitudeSessionHandler,
            msqEntitlementsController,
            flavorConstants,
        )
    }

    /**
     * StopMarkerRepository takes featureLevel before markersEvent, the reverse of this parameter
     * order.
     */
    fun provideMarkersRepository(
        api: WebRequestClient,
        markersEvent: EventFlow<Unit>,
        featureLevel: Int,
    ): TvapiStopMarkerTransaction {
        return StopMarkerRepository(api, featureLevel, markersEvent)
    }

    /**
     * The TokenInterceptor needs the SessionHandler from provideSessionHandler, so that must be
     * built first. The endpoint string is passed through unchanged.
     */
    fun provideAuthenticator(
        tvApiSessionHandler: SessionHandler,
        tokenValidator: TokenValidator,
        sessionStateImpl: BackoffEvent,
        sp: AppPreferences,
        endpoint: String,
    ): TokenInterceptor {
        return TokenInterceptor(
            tvApiSessionHandler,
            tokenValidator,
            sessionStateImpl,
            sp,
            endpoint,
        )
    }

    fun provideUserDataProvider(
        sp: AppPreferences,
        flavorConstants: FlavorConstants,
        dpConfigModel: ConfigModel,
    ): UserDataProvider {
        return UserDataProviderImpl(
            sp,
            flavorConstants,
            dpConfigModel,
        )
    }

    fun getMagicCode(): Int = 1734446429

    /**
     * Every parameter except appConfig is nullable but unwrapped with !!. A null sharedPrefs,
     * flavorConstants or app therefore throws NullPointerException before DeviceInfoImpl is built.
     * The results of appConfig.c() and appConfig.b() are passed in that order.
     */
    fun provideRequestsHelper(
        sharedPrefs: AppPreferences?,
        flavorConstants: FlavorConstants?,
        app: Application?,
        appConfig: ConfigModel,
    ): DeviceInfo2 {
        return DeviceInfoImpl(
            sharedPrefs!!,
            flavorConstants!!,
            app!!,
            appConfig.c(),
            appConfig.b(),
        )
    }

    /**
     * Each call builds a new TvApiFactory and returns it as the WebRequestClient that the
     * settings, repository, pairing and login factories below take. Both interceptors are handed
     * in, not created here.
     */
    fun provideWebRequest(
        app: Application,
        dpConfigModel: ConfigModel,
        interceptor: LoggingInterceptor,
        userAgentInterceptor: UserAgentInterceptor,
        componentProvider: ComponentProvider,
        baseUrlHelper: BaseUrlHelper,
        endpoint: String,
    ): WebRequestClient {
        return TvApiFactory(
            app,
            dpConfigModel,
            interceptor,
            userAgentInterceptor,
            componentProvider,
            baseUrlHelper,
            endpoint,
        )
    }

    fun provideSettingsManager(
        sharedPrefs: AppPreferences,
        webRequestClient: WebRequestClient,
        gson: Gson,
    ): SettingsManager {
        return SettingsManager(sharedPrefs, webRequestClient, gson)
    }

    /**
     * Only the flavor code is taken from flavorConstants, read once when the handler is built.
     */
    fun provideWebRequestHandler(
        webRequest: WebRequestClient,
        flavorConstants: FlavorConstants,
    ): WebRequestHandler {
        return WebRequestHandlerImpl(
            webRequest,
            flavorConstants.getFlavorCode(),
        )
    }

    /**
     * SessionStateImpl is exposed as AmplitudeSessionParams, built from preferences, the app-state
     * event, the feature level and device info.
     */
    fun provideAmplitudeSession(
        sp: AppPreferences,
        wakeUpEvent: AppStateEvent,
        featureLevel: Int,
        dpDeviceInfoProvider: DeviceInfoProvider,
    ): AmplitudeSessionParams {
        return SessionStateImpl(
            sp,
            wakeUpEvent,
            featureLevel,
            dpDeviceInfoProvider,
        )
    }

    /**
     * Despite the mapper name, this returns an ErrorLogDialog built from preferences, the
     * Translator and the error logger.
     */
    fun provideErrorResponseMapper(
        sp: AppPreferences,
        dpTranslator: Translator,
        dpErrorLogger: ErrorResponseLogger,
    ): ErrorLogDialog {
        return ErrorLogDialog(
            sp,
            dpTranslator,
            dpErrorLogger,
        )
    }

    /**
     * The Translator is handed to TransactionImpl as its mapper, after the client and preferences.
     */
    fun provideDataRepository(
        api: WebRequestClient,
        sharedPrefs: AppPreferences,
        mapper: Translator,
    ): Transaction {
        return TransactionImpl(
            api,
            sharedPrefs,
            mapper,
        )
    }

    /**
     * DeviceRepository takes the StateFlags second, ahead of preferences and the cache cleaner,
     * unlike this parameter list. StateFlags comes from providePermissionManager.
     */
    fun provideCacheRequests(
        api: WebRequestClient,
        sharedPrefs: AppPreferences,
        cacheCleaner: CacheCleaner,
        session: StateFlags,
    ): DevicesListTransaction {
        return DeviceRepository(
            api,
            session,
            sharedPrefs,
            cacheCleaner,
        )
    }

    /**
     * BadgeEvents and PreferredLocaleFlow are import aliases of MutableStateFlow and StateFlow.
     * This returns the same object typed read-only, so holders of the MutableStateFlow keep
     * setting the locale and readers of this flow see each new value.
     */
    fun provideAppLocale(preferredLocale: BadgeEvents<Locale>): PreferredLocaleFlow<Locale> {
        return preferredLocale
    }

    /**
     * Returns whatever AppPreferences.getAssetCuePoints gives at call time. Nothing here refreshes
     * it later.
     */
    fun provideAssetCuePoints(sp: AppPreferences): AssetCuePoints = sp.getAssetCuePoints()

    /**
     * A new BroadcastIntentMapImpl is created on each call, so a graph that wants
     * provideSessionHandler and other consumers to share one map must keep the result.
     */
    fun provideBroadcastIntentMap(): BroadcastIntentMap = BroadcastIntentMapImpl()

    fun provideUserLoginHelper(
        helper: AppPreferences,
        userDataProvider: UserDataProvider,
    ): UserLoginHelper {
        return UserLoginHelper(helper, userDataProvider)
    }

    /**
     * PairingTransactionImpl receives the client, the DeviceInfo2 from provideRequestsHelper,
     * device info, flavor constants and preferences in this order. provideSessionHandler consumes
     * the result.
     */
    fun provideProfileRequests(
        api: WebRequestClient,
        requestHelper: DeviceInfo2,
        deviceInfo: DeviceInfoProvider,
        flavorConstants: FlavorConstants,
        sharedPrefs: AppPreferences,
    ): PairingTransaction {
        return PairingTransactionImpl(
            api,
            requestHelper,
            deviceInfo,
            flavorConstants,
            sharedPrefs,
        )
    }

    /**
     * ParentalControlDataAccessImpl takes the client first and preferences second, swapped
     * relative to these parameters.
     */
    fun provideUserRequests(
        sharedPrefs: AppPreferences,
        api: WebRequestClient,
    ): ParentalControlDataAccess {
        return ParentalControlDataAccessImpl(
            api,
            sharedPrefs,
        )
    }


    /**
     * The application context is handed over, not the Application itself. A null dpFlavorConstants
     * throws NullPointerException from the !! before any preferences object exists.
     */
    fun provideSharedPreferences(
        dpContext: Application,
        dpFlavorConstants: FlavorConstants?,
    ): AppPreferences {
        return AppPreferencesImpl(
            dpContext.applicationContext,
            dpFlavorConstants!!,
        )
    }

    /**
     * Builds StateFlagsImpl with the application context, preferences and the result of
     * dpConfigModel.d(). provideCacheRequests consumes it as StateFlags.
     */
    fun providePermissionManager(
        dpContext: Application,
        sharedPrefs: AppPreferences,
        dpConfigModel: ConfigModel,
    ): StateFlags {
        return StateFlagsImpl(
            dpContext.applicationContext,
            sharedPrefs,
            dpConfigModel.d(),
        )
    }

    fun provideLoginController(
        dpWebRequest: WebRequestClient,
        dpFlavorConstantsKt: FlavorConstants,
        sharedPreferencesHelper: AppPreferences,
        dpRequestHelper: DeviceInfo2,
        isTablet: Boolean,
    ): LoginController {
        return LoginController(
            dpWebRequest,
            dpFlavorConstantsKt,
            sharedPreferencesHelper,
            dpRequestHelper,
            isTablet,
        )
    }

    /**
     * Only versionCode varies per call. Build.VERSION.RELEASE is the device's Android release
     * string, read when this runs, and the other values are fixed. All nine arguments are
     * positional, so their order must match ConfigModel's constructor.
     */
    fun provideAppConfig(versionCode: Int): ConfigModel {
        return ConfigModel(
            LoginActivity::class.java,
            versionCode,
            "12.0",
            ForceUpdateActivity::class.java,
            NotificationReceiver::class.java,
            false,
            "mobid.",
            "A",
            Build.VERSION.RELEASE
        )
    }

    /**
     * Returns the repository unchanged, typed as MemberDataAccess. This compiles only because
     * MemberRepository is a MemberDataAccess subtype, and both types then refer to one instance.
     */
    fun provideUserRequest(data_access: MemberRepository): MemberDataAccess = data_access

    /**
     * The same sharedPreferencesHelper goes to AppDependenciesImpl, ZenvotoSetup and
     * AmplitudeSetup. ZenvotoSetup gets the application context, and the arguments follow
     * AppDependenciesImpl's constructor order.
     */
    fun provideAppDataProvider(
        dpApp: Application,
        dpFlavorConstantsKt: FlavorConstants,
        sharedPreferencesHelper: AppPreferences,
        dpLoggingInterceptor: LoggingInterceptor,
        dpRequestHelper: DeviceInfo2,
        dpPushZenvotoHelper: PushZenvotoHelper,
        dpProvisionProvider: ClientConfig,
        dpSettingsManager: SettingsManager,
        dpLoginController: LoginController,
        dpAmplitudeSession: AmplitudeSessionHandler,
    ): AppDependencies {
        // ZenvotoSetup and AmplitudeSetup are not injected: each call creates fresh ones tied to
        // this dependency set.
        return AppDependenciesImpl(
            dpApp,
            sharedPreferencesHelper,
            dpFlavorConstantsKt,
            ZenvotoSetup(
                dpApp.applicationContext,
                sharedPreferencesHelper,
                dpPushZenvotoHelper
            ),
            dpLoggingInterceptor,
            dpRequestHelper,
            dpProvisionProvider,
            dpSettingsManager,
            dpLoginController,
            AmplitudeSetup(
                sharedPreferencesHelper,
                dpAmplitudeSession
            )
        )
    }

    /**
     * Resolves R.string.app_name through the Application's resources, so the result follows the
     * configuration current at call time.
     */
    fun getAppName(dpApp: Application): String {
        return dpApp.getString(R.string.app_name)
    }

    @UnstableApi
    fun provideDateFormatter(
        locale: PreferredLocaleFlow<Locale>,
        sp: AppPreferences,
    ): LanguageTrackSelector {
        return LanguageTrackSelector(locale, sp)
    }

    fun getZenvotoMerchantId(): String {
        return "YOUR_ZENVOTO_APP_CODE"
    }

    fun getPlatformCode(): Int {
        return 19352
    }

    fun getSchemaVersion(): Int {
        return 6
    }

    /**
     * The safe cast yields null for any FlavorConstants that is not a BaseAppConfig, and null ==
     * true is false. Only a BaseAppConfig whose FIREBASE equals true enables this.
     */
    fun isRemoteConfigEnabled(flavorConstantsKt: FlavorConstants): Boolean {
        return (flavorConstantsKt as? app.base.BaseAppConfig)?.FIREBASE == true
    }

    /**
     * Returns getLoginId() from preferences, read fresh on each call.
     */
    fun getStoredSetting(sp: AppPreferences): String {
        return sp.getLoginId()
    }
    /**
     * Exposes the handler's logOutEvent property so it can be injected on its own.
     */
    fun getSessionStatus(sessionHandler: SessionHandler): LogOutEvent {
        return sessionHandler.logOutEvent
    }
    fun getDefaultValue(): String {
        return ""
    }
    /**
     * Reads provisionSession from AppDependencies, so provideAppDataProvider's result must exist
     * first.
     */
    fun getProvisionInfo(dpi: AppDependencies): ProvisionRepository{
        return dpi.provisionSession
    }

    fun getDeviceId(sp: AppPreferences): String {
        return sp.deviceId
    }

    /**
     * getApiSessionKey() is read on each call, so a String kept from an earlier call goes stale
     * once the stored key changes.
     */
    fun getAuthToken(sp: AppPreferences): String {
        return sp.getApiSessionKey()
    }

    companion object

}
