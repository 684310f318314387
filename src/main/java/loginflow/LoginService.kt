package loginflow

import app.norvator.tv.norvator.model.login.PairHash
import io.reactivex.Observable

/**
 * Login calls of the TV API session service.
 */
interface LoginService {
    /** Exchanges user name and password for a pair hash of the account. */
    fun logIn(login: String, password: String): Observable<PairHash>

    /** Opens a session with a pair hash; emits true once the session is established. */
    fun logInWithHash(pairHash: PairHash): Observable<Boolean>
}
