package login

import app.api.ChallengeApi
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import loginflow.LoginService
import org.json.JSONObject
import pairing.PairingTransaction

/**
 * Sign-in with a token instead of a form: an SSO token (a one-time code from a web sign-in or a
 * scanned QR code) is paired with this device, an on-net partner token ("aid:token") is traded at
 * the challenge endpoint; either pair hash then opens the session through [loginService], which
 * stores it so the next start skips the login.
 */
class TvApiLoginService(
    private val challengeApi: () -> ChallengeApi,
    private val loginService: LoginService,
    private val pairingTransaction: PairingTransaction
) {

    /** An on-net partner token in exchange for a pair hash. */
    fun logInWithToken(token: String): Observable<PairHash> = Observable.fromCallable {
        val json = JSONObject(runBlocking { challengeApi().getChallenge(mapOf("token" to token)) }.string())
        PairHash(json.getString("hash"), json.optString("userId").ifEmpty { null }, json.optLong("expiresAt"))
    }.subscribeOn(Schedulers.io())

    /**
     * Opens a session with a token the way [strategy] says: a one-time code is paired with this
     * device ([deviceCode]), an on-net token is traded directly. Emits whether a session was stored.
     */
    fun logInWithStrategy(strategy: SSOTokenStrategy, deviceCode: String): Observable<Boolean> =
        when (strategy) {
            is SSOTokenStrategy.SSOToken -> pairingTransaction.pair(strategy.token, deviceCode)
            is SSOTokenStrategy.OnnetToken -> logInWithToken(strategy.token)
        }.flatMap { loginService.logInWithHash(it) }
}
