package app.di3

import app.api.ChallengeApi
import app.flavor.FlavorConstants
import app.norvator.tv.norvator.model.login.PairHash
import app.prefs.AppPreferences
import app.tvapi.DeviceInfo2
import app.tvapi.TvApiSource
import app.tvapi.WebRequestClient
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import loginflow.LoginService
import org.json.JSONObject

/**
 * The login calls of the IDX challenge endpoint: credentials give a [PairHash], a pair hash gives
 * the session token, which is stored so the next start opens the home screen.
 */
class LoginController(
    private val webRequest: WebRequestClient,
    private val flavorConstants: FlavorConstants,
    private val sharedPrefs: AppPreferences,
    private val requestHelper: DeviceInfo2,
    private val isTablet: Boolean,
) : LoginService {

    private fun challengeApi(): ChallengeApi =
        (webRequest as TvApiSource).createRestApi(false)

    /** The device this login is for, sent with every challenge. */
    private fun deviceParams(): Map<String, String> = mapOf(
        "deviceId" to requestHelper.getDeviceId(),
        "deviceType" to requestHelper.getDeviceType(),
        "platform" to requestHelper.getPlatformCode(false),
        "appId" to flavorConstants.getAppId(),
        "tablet" to isTablet.toString(),
    )

    private fun challenge(params: Map<String, String>): JSONObject =
        JSONObject(runBlocking { challengeApi().getChallenge(deviceParams() + params) }.string())

    override fun logIn(login: String, password: String): Observable<PairHash> = Observable.fromCallable {
        val json = challenge(mapOf("login" to login, "password" to password))
        sharedPrefs.setLoginId(login)
        PairHash(json.getString("hash"), json.optString("userId").ifEmpty { null }, json.optLong("expiresAt"))
    }.subscribeOn(Schedulers.io())

    /** Emits true once the server gave a session token for [pairHash] and it is stored. */
    override fun logInWithHash(pairHash: PairHash): Observable<Boolean> = Observable.fromCallable {
        val token = challenge(mapOf("hash" to pairHash.hash)).optString("sessionToken")
        if (token.isNotEmpty()) {
            sharedPrefs.setSessionToken(token)
            sharedPrefs.setPairHash(pairHash, PAIR_MODE_HASH)
            pairHash.userId?.let { sharedPrefs.setPairUserName(it) }
        }
        token.isNotEmpty()
    }.subscribeOn(Schedulers.io())

    companion object {
        /** Pair mode stored with a hash that opened a session. */
        const val PAIR_MODE_HASH = 1
    }
}
