/*
 * Starts a login from either a pairing code or a user name and password, and passes the resulting
 * pair hash to one shared challenge handler, which reports the outcome to the screen. Both paths
 * use the screen's loading flag to block a second request and collect their subscriptions in one
 * disposable bag. An error from the first request reaches the screen on its UI thread. onDestroy
 * cancels the request subscriptions and the handler's own.
 */
package login

import app.norvator.tv.norvator.model.login.PairHash
import io.reactivex.disposables.CompositeDisposable
import loginflow.LoginChallengeHandler
import loginflow.LoginService
import pairing.PairingTransaction

/**
 * Presenter of the pairing-code and password screens. Both paths end in a [PairHash] that
 * [LoginChallengeHandler] turns into a session.
 */
class PairingLoginPresenter(
    private val screen: BaseLoginActivity,
    private val pairingTransaction: PairingTransaction,
    private val loginService: LoginService
) : LoginPresenter {

    private val disposables = CompositeDisposable()
    /**
     * The reject lambda always returns false, so only an invalid hash stops the handler before it
     * requests a session.
     */
    private val challengeHandler = LoginChallengeHandler(loginService, screen) { false }

    override fun submitPairingCode(code: String) {
        val trimmed = code.trim()
        // A blank code or a second tap while a request runs is dropped without any message to the
        // screen.
        if (trimmed.isEmpty() || screen.isLoading()) return
        screen.setLoading(true)
        disposables.add(
            pairingTransaction.pair(trimmed, screen.getPairingCode()).take(1)
                .subscribe({ challengeHandler.handle(it, 0) }, { screen.runOnUiThread { screen.onLoginError(it.message) } })
        )
    }

    override fun login(login: String?, password: String?) {
        val user = login?.trim()
        // Missing input reports a generic error (null message). The password is not trimmed, so
        // surrounding spaces are kept.
        if (user.isNullOrEmpty() || password.isNullOrEmpty()) {
            screen.onLoginError(null)
            return
        }
        // The loading check comes after validation, so empty fields still show an error while a
        // request runs.
        if (screen.isLoading()) return
        screen.setLoading(true)
        disposables.add(
            loginService.logIn(user, password).take(1)
                .subscribe({ challengeHandler.handle(it, 0) }, { screen.runOnUiThread { screen.onLoginError(it.message) } })
        )
    }

    override fun onDestroy() {
        // After dispose, any subscription later added to this CompositeDisposable is disposed at
        // once, so the presenter cannot start new requests.
        disposables.dispose()
        challengeHandler.dispose()
    }
}
