package loginflow

import android.os.Handler
import android.os.Looper
import app.norvator.tv.norvator.model.login.PairHash
import io.reactivex.disposables.CompositeDisposable

/**
 * Last step of every login: opens the session with a [PairHash]. A hash that [reject] refuses or
 * that is no longer valid fails at once; a failed request is retried up to [MAX_ATTEMPTS] times.
 * The outcome reaches [view] on the main thread.
 */
class LoginChallengeHandler(
    private val loginService: LoginService,
    private val view: LoginView,
    private val reject: (PairHash) -> Boolean
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val disposables = CompositeDisposable()

    /**
     * [attempt] counts the tries already made for this hash (0 for the first call).
     */
    fun handle(pairHash: PairHash, attempt: Int) {
        if (reject(pairHash) || !pairHash.isValid()) {
            onMain { view.onLoginError(null) }
            return
        }
        onMain { view.setLoading(true) }
        disposables.add(
            loginService.logInWithHash(pairHash).take(1).subscribe({ established ->
                if (established) {
                    onMain { view.onLoginSuccess() }
                } else {
                    onMain { view.onLoginError(null) }
                }
            }, { error ->
                if (attempt + 1 < MAX_ATTEMPTS) {
                    handle(pairHash, attempt + 1)
                } else {
                    onMain { view.onLoginError(error.message) }
                }
            })
        )
    }

    fun dispose() {
        disposables.clear()
    }

    private fun onMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
    }

    companion object {
        const val MAX_ATTEMPTS = 3
    }
}
