package pairing

import app.norvator.tv.norvator.model.login.PairHash
import io.reactivex.Observable

/**
 * Pairs this device with an account. [code] is the one-time code the account side produced (SSO
 * redirect or code typed by the user); [pairingCode] identifies this device. Emits the pair hash
 * the server answers with, which is then used to log in.
 */
interface PairingTransaction {
    fun pair(code: String, pairingCode: String): Observable<PairHash>
}
