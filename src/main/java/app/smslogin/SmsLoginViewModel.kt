package app.smslogin

import androidx.lifecycle.ViewModel
import app.api.SmsLoginApi
import app.prefs.AppPreferences
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * SMS one-time-code sign-in: resends codes and trades a code for a session token, which is
 * stored in preferences. Results go to the attached LoginCallbacks, on the attached scope.
 */
class SmsLoginViewModel(
    private val api: SmsLoginApi,
    private val prefs: AppPreferences,
) : ViewModel() {

    private var callbacks: LoginCallbacks? = null
    private var scope: CoroutineScope? = null
    private var job: Job? = null

    fun attach(callbacks: LoginCallbacks, scope: CoroutineScope) {
        this.callbacks = callbacks
        this.scope = scope
    }

    fun release() {
        job?.cancel()
        job = null
        callbacks = null
        scope = null
    }

    /** Sends the code again; the number goes out in the form of the first send (ApiSmsCodeSender). */
    fun resendCode(phoneNumber: String?) = launchRequest {
        val msisdn = phoneNumber?.let { SmsCodeFragment.normalize(it) }?.let { "+$it" }
        val encrypted = api.sendCode(SmsLoginApi.MsisdnRequest(msisdn)).encryptedMsisdn
        callbacks?.onMsisdnEncrypted(encrypted)
        phoneNumber?.let { callbacks?.onMsisdnReceived(it) }
    }

    fun authenticate(encryptedMsisdn: String, code: String) = launchRequest {
        val token = api.authenticate(SmsLoginApi.CodeRequest(encryptedMsisdn, code)).sessionToken
        prefs.setSessionToken(token)
        callbacks?.onAuthenticated()
    }

    /** Runs one request at a time with the progress shown; maps HTTP failures to the callbacks. */
    private fun launchRequest(block: suspend () -> Unit) {
        val target = scope ?: return
        job?.cancel()
        job = target.launch {
            callbacks?.setProgressVisible(true)
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: HttpException) {
                when (e.code()) {
                    HTTP_UNAUTHORIZED, HTTP_FORBIDDEN -> callbacks?.onIncorrectPin()
                    HTTP_GONE, HTTP_TOO_MANY -> callbacks?.onRestartRequired()
                    else -> callbacks?.onIncorrectPin()
                }
            } catch (e: Exception) {
                callbacks?.onRestartRequired()
            } finally {
                callbacks?.setProgressVisible(false)
            }
        }
    }

    override fun onCleared() {
        release()
    }

    private companion object {
        const val HTTP_UNAUTHORIZED = 401
        const val HTTP_FORBIDDEN = 403
        const val HTTP_GONE = 410
        const val HTTP_TOO_MANY = 429
    }
}
