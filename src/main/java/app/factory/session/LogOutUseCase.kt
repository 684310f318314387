package app.factory.session

import analytics.AmplitudeSessionHandler
import app.cache.CacheCleaner
import app.di.tv.SessionHandler
import app.factory.config.ClientConfig
import app.factory.config.ProvisionRepository
import app.norvator.tv.norvator.model.tvapi.data
import app.prefs.AppPreferences
import app.stopmarker.DevicesListTransaction
import app.zenvoto.ZenvotoHelper
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Logs the user out fully: this device leaves the account, the session ends on the server and on
 * the device, and everything kept for the user (caches, provisioning, HTTP cache, marketing and
 * analytics sessions) is cleared.
 */
class LogOutUseCase(
    private val prefs: AppPreferences,
    private val sessionHandler: SessionHandler,
    private val provisionRepository: ProvisionRepository,
    private val devicesTransaction: DevicesListTransaction,
    private val cacheCleaner: CacheCleaner,
    private val clientConfig: ClientConfig,
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val zenvotoHelper: ZenvotoHelper,
    private val amplitudeSessionHandler: AmplitudeSessionHandler,
) {

    suspend fun logOut() {
        // The device can only be removed while the session is still valid, so this comes first.
        // A failure here does not stop the logout.
        if (sessionHandler.isLoggedIn()) {
            devicesTransaction.getCurrentDeviceId().data?.let { devicesTransaction.removeDevice(it) }
        }
        sessionHandler.logout(true)
        prefs.clearSession()
        cacheCleaner.clearAll()
        clientConfig.clear()
        withContext(Dispatchers.IO) {
            okHttpClient.cache?.evictAll()
            okHttpClient.connectionPool.evictAll()
        }
        zenvotoHelper.clearSession()
        amplitudeSessionHandler.stopSession()
    }
}
