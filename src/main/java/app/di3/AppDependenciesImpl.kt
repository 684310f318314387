package app.di3

import android.app.Application
import app.analytics2.AnalyticsEvents
import app.analytics2.AnalyticsTracker
import app.factory.config.ClientConfig
import app.factory.config.ProvisionRepository
import app.flavor.FlavorConstants
import app.network.LoggingInterceptor
import app.prefs.AppPreferences
import app.setup.AmplitudeSetup
import app.setup.ZenvotoSetup
import app.tvapi.DeviceInfo2
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import loginflow.LoginService
import manager.SettingsManager
import util.AnalyticsHolder

/**
 * The app-wide objects handed to the session and launch code as one bundle. Switching event data
 * on or off reaches both the marketing SDK and the analytics session.
 */
class AppDependenciesImpl(
    private val application: Application,
    override val sharedPrefs: AppPreferences,
    override val flavorConstants: FlavorConstants,
    private val zenvotoSetup: ZenvotoSetup,
    override val loggingInterceptor: LoggingInterceptor,
    override val requestsHelper: DeviceInfo2,
    private val clientConfig: ClientConfig,
    private val settingsManager: SettingsManager,
    private val loginController: LoginController,
    private val amplitudeSetup: AmplitudeSetup,
) : AppDependencies {

    /** The analytics tracker the app installed (AnalyticsHolder); read when used. */
    override val crashReporter: AnalyticsTracker
        get() = AnalyticsHolder.tracker()

    override val provisionSession: ProvisionRepository get() = clientConfig

    override val remoteSettings: AnalyticsEvents = RemoteAnalyticsSettings(clientConfig)

    override val loginService: LoginService get() = loginController

    private val errors = PublishSubject.create<String>()

    override val stateFlows: StateFlows = object : StateFlows {
        /** The IDX base URL in use. */
        override val stringState: Flow<String> = sharedPrefs.readFlow { getBaseUrl().orEmpty() }
        /** The parental-control level of the account. */
        override val intState: Flow<Int> = sharedPrefs.readFlow { getParentalControlLevel() }
        /** Failures of switching event data sending. */
        override val errorFlow: Observable<String> = errors
    }

    override fun setEventDataEnabled(shouldSendEventData: Boolean) {
        try {
            zenvotoSetup.setEnabled(shouldSendEventData)
            amplitudeSetup.setEnabled(shouldSendEventData)
        } catch (e: RuntimeException) {
            errors.onNext(e.message ?: e.toString())
        }
    }

    /** The analytics configuration carried by the provisioning answer. */
    private class RemoteAnalyticsSettings(val provision: ClientConfig) : AnalyticsEvents
}
