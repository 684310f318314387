package app.di.tv

import analytics.AmplitudeSessionHandler
import app.cache.CacheCleaner
import app.di3.AppDependencies
import app.di3.ComponentProvider
import app.factory.EntitlementsController
import app.factory.config.ClientConfig
import app.flavor.FlavorConstants
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.prefs.AppPreferences
import app.prefs.BroadcastIntentMap
import app.tvapi.BaseUrlHelper
import app.zenvoto.ZenvotoHelper
import api.Api
import device.DeviceInfoProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import messaging.MessageQueue
import pairing.PairingTransaction
import retrofit2.HttpException

/**
 * The TV API session of this device. Logging in trades the stored pair hash for a session token
 * (through the app's [loginflow.LoginService]); the token is what the app's TokenInterceptor sends.
 * Logging out forgets the token and announces it on [logOutEvent], so open screens return to login.
 */
class SessionController(
    private val sharedPrefs: AppPreferences,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val platformProvider: Platform,
    private val zenvotoHelper: ZenvotoHelper,
    private val cacheCleaner: CacheCleaner,
    private val sessionRestApi: Api,
    private val featureLevel: Int,
    private val provisionProvider: ClientConfig,
    private val backoffEvent: BackoffEvent,
    /** The session token of the last login, "" while logged out. */
    private val loginEvent: MutableStateFlow<String>,
    private val baseUrlHelper: BaseUrlHelper,
    private val pairingTransaction: PairingTransaction,
    private val messageQueue: MessageQueue,
    private val broadcastIntentMap: BroadcastIntentMap,
    private val componentProvider: ComponentProvider,
    private val dataProvider: AppDependencies,
    private val reRequestProvisionUseCase: ReRequestProvisionUseCase,
    private val amplitudeSessionHandler: AmplitudeSessionHandler,
    private val msqEntitlementsController: EntitlementsController,
    private val flavorConstants: FlavorConstants,
) : SessionHandler {

    override val logOutEvent: LogOutEvent = LogOutEvent()

    /** Opens a session with the pair hash the last login stored; fails when there is none. */
    override suspend fun login(): Result<String> = withContext(Dispatchers.IO) {
        val pairHash = sharedPrefs.getPairHash()
            ?: return@withContext ErrorResult(IllegalStateException("No pair hash stored: the device is not paired"))
        try {
            if (!dataProvider.loginService.logInWithHash(pairHash).blockingFirst()) {
                return@withContext ErrorResult(IllegalStateException("The server gave no session token"))
            }
            val token = sharedPrefs.getSessionToken().orEmpty()
            backoffEvent.reset()
            loginEvent.value = token
            pairHash.userId?.let { zenvotoHelper.setupContact(it) }
            SuccessResult(token)
        } catch (e: Exception) {
            ErrorResult(e.cause as? HttpException ?: e)
        }
    }

    override suspend fun logout(clearAll: Boolean) {
        clearSession()
        messageQueue.disconnect()
        zenvotoHelper.clearSession()
        amplitudeSessionHandler.stopSession()
        if (clearAll) {
            cacheCleaner.clearAll()
            provisionProvider.clear()
        }
        logOutEvent.notifyLoggedOut(true)
    }

    override suspend fun clearSession() {
        sharedPrefs.clearSession()
        loginEvent.value = ""
    }

    /**
     * Renews the token with the stored pair hash. When the server refuses the pair hash (401/403)
     * the session is over: it is forgotten and announced as a logout the user did not choose.
     */
    override suspend fun refresh() {
        val result = login()
        val refused = ((result as? ErrorResult)?.error as? HttpException)?.code() in REFUSED
        if (refused) {
            clearSession()
            logOutEvent.notifyLoggedOut(false)
        }
    }

    override suspend fun restartSession() {
        clearSession()
        login()
    }

    override fun isLoggedIn(): Boolean = sharedPrefs.hasCachedSession()

    companion object {
        private val REFUSED = setOf(401, 403)
    }
}
