package app.stopmarker

import app.flavor.FlavorConstants
import app.norvator.tv.norvator.model.login.PairHash
import app.prefs.AppPreferences
import app.tvapi.DeviceInfo2
import app.tvapi.TvApiSource
import app.tvapi.WebRequestClient
import device.DeviceInfoProvider
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import pairing.PairingTransaction

/**
 * Pairs this device through the IDX challenge endpoint: the account's one-time [code] and this
 * device's pairing code give the pair hash that opens the session.
 */
class PairingTransactionImpl(
    private val api: WebRequestClient,
    private val requestHelper: DeviceInfo2,
    private val deviceInfo: DeviceInfoProvider,
    private val flavorConstants: FlavorConstants,
    private val sharedPrefs: AppPreferences,
) : PairingTransaction {

    override fun pair(code: String, pairingCode: String): Observable<PairHash> = Observable.fromCallable {
        val params = mapOf(
            "code" to code,
            "pairingCode" to pairingCode,
            "deviceId" to requestHelper.getDeviceId(),
            "deviceType" to requestHelper.getDeviceType(),
            "model" to deviceInfo.getDeviceInfo().model,
            "appId" to flavorConstants.getAppId(),
        )
        val json = JSONObject(runBlocking { (api as TvApiSource).createRestApi(false).getChallenge(params) }.string())
        PairHash(json.getString("hash"), json.optString("userId").ifEmpty { null }, json.optLong("expiresAt"))
            .also { sharedPrefs.setPairHash(it, PAIR_MODE_CODE) }
    }.subscribeOn(Schedulers.io())

    companion object {
        /** Pair mode stored with a hash obtained from a pairing code. */
        const val PAIR_MODE_CODE = 0
    }
}
