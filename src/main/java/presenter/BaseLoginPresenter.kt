package presenter

import app.di3.AppDependencies
import app.norvator.tv.norvator.model.login.PairHash
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable

/**
 * Shared steps of the login presenters. [onLoginSuccessful] emits true each time a login
 * completes anywhere in the app; [onLoginSuccess] runs for each such event.
 */
open class BaseLoginPresenter(
    protected val appDependencies: AppDependencies,
    private val onLoginSuccessful: Observable<Boolean>
) {
    private var loginSubscription: Disposable? = null

    /**
     * Checks the pair hash a pairing call answered: a blank or expired hash fails the stream,
     * a valid one is stored for the next automatic login and passed on.
     */
    fun processPairingResult(pairHash: PairHash): ObservableSource<PairHash> {
        if (!pairHash.isValid()) {
            return Observable.error(IllegalStateException("Pairing returned no valid hash"))
        }
        appDependencies.sharedPrefs.setPairHash(pairHash, PAIR_MODE_SSO)
        return Observable.just(pairHash)
    }

    /** Starts listening for completed logins. */
    fun observeLogin(onLoginSuccess: () -> Unit) {
        loginSubscription?.dispose()
        loginSubscription = onLoginSuccessful.filter { it }.subscribe({ onLoginSuccess() }, { it.printStackTrace() })
    }

    open fun onDestroy() {
        loginSubscription?.dispose()
        loginSubscription = null
    }

    companion object {
        const val PAIR_MODE_SSO = 1
    }
}
