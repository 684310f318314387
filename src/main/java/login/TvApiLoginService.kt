package login

import app.api.ChallengeApi
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.di.tv.LogOutEvent
import app.di.tv.SessionHandler
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.prefs.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.runBlocking
import loginflow.LoginService
import pairing.PairingTransaction

/**
 * The login calls of the session service (its `challenge` endpoint): a pairing code, a user name
 * and password or an on-net token give a [PairHash]; a pair hash opens the session, whose token
 * is stored so the next start skips the login. [loginEvents] emits true after each opened session.
 */
class TvApiLoginService(
    private val challengeApi: () -> ChallengeApi,
    private val sharedPrefs: AppPreferences,
    override val logOutEvent: LogOutEvent
) : LoginService, PairingTransaction, SessionHandler {

    val loginEvents: PublishSubject<Boolean> = PublishSubject.create()

    override fun pair(code: String, pairingCode: String): Observable<PairHash> =
        pairHashCall(mapOf("code" to code, "pairingCode" to pairingCode))

    override fun logIn(login: String, password: String): Observable<PairHash> =
        pairHashCall(mapOf("login" to login, "password" to password))

    /** An on-net partner token ("aid:token") in exchange for a pair hash. */
    fun logInWithToken(token: String): Observable<PairHash> = pairHashCall(mapOf("token" to token))

    override fun logInWithHash(pairHash: PairHash): Observable<Boolean> = call(mapOf("hash" to pairHash.hash)) { json ->
        val sessionToken = json.str("sessionToken")
        if (sessionToken.isNullOrBlank()) {
            false
        } else {
            openSession(sessionToken, pairHash)
            true
        }
    }

    /**
     * Opens a session with an SSO token the way [strategy] says: a one-time code is paired with
     * this device ([deviceCode]), an on-net token is exchanged directly.
     */
    fun logInWithStrategy(strategy: SSOTokenStrategy, deviceCode: String): Observable<Boolean> =
        when (strategy) {
            is SSOTokenStrategy.SSOToken -> pair(strategy.token, deviceCode)
            is SSOTokenStrategy.OnnetToken -> logInWithToken(strategy.token)
        }.flatMap { logInWithHash(it) }

    /** Stores a session the server opened: its token, and the pair hash it came from for the next automatic login. */
    fun openSession(sessionToken: String, pairHash: PairHash?) {
        pairHash?.let { sharedPrefs.setPairHash(it, PAIR_MODE_LOGIN) }
        sharedPrefs.setSessionToken(sessionToken)
        sharedPrefs.setUserPaired(true)
        sharedPrefs.setLastLoginTime(System.currentTimeMillis())
        sharedPrefs.setLoginsNumber(sharedPrefs.getLoginsNumber() + 1)
        loginEvents.onNext(true)
    }

    // ---- the session with the stored credentials (SessionHandler) ----

    /** Opens a new session with the stored pair hash; the result holds the new session token. */
    override suspend fun login(): Result<String> = withContext(Dispatchers.IO) {
        val pairHash = sharedPrefs.getPairHash()
            ?: return@withContext ErrorResult(IllegalStateException("No stored login"))
        runCatching { logInWithHash(pairHash).blockingFirst() }.fold(
            { opened -> sharedPrefs.getSessionToken()?.takeIf { opened }?.let { SuccessResult(it) } ?: ErrorResult(IllegalStateException("No session opened")) },
            { ErrorResult(it) }
        )
    }

    override suspend fun logout(clearAll: Boolean) {
        clearSession()
        logOutEvent.notifyLoggedOut(true)
    }

    override suspend fun clearSession() = sharedPrefs.clearSession()

    override suspend fun refresh() {
        login()
    }

    /** A new session replaces the current one (the server issues a new token for the same pair hash). */
    override suspend fun restartSession() {
        login()
    }

    override fun isLoggedIn(): Boolean = sharedPrefs.hasCachedSession()

    private fun pairHashCall(params: Map<String, String>): Observable<PairHash> = call(params) { json ->
        PairHash(
            hash = json.str("hash") ?: throw IllegalStateException("No pair hash in the answer"),
            userId = json.str("userId"),
            expiresAt = json.get("expiresAt")?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L
        )
    }

    private fun <T : Any> call(params: Map<String, String>, read: (JsonObject) -> T): Observable<T> =
        Observable.fromCallable {
            val body = runBlocking { challengeApi().getChallenge(params) }.string()
            read(JsonParser.parseString(body).asJsonObject)
        }.subscribeOn(Schedulers.io())

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    companion object {
        const val PAIR_MODE_LOGIN = 0
    }
}
