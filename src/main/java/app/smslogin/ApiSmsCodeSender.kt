package app.smslogin

import app.api.SmsLoginApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Sends the SMS code through the login service ([SmsLoginApi.sendCode]); the answer reaches
 * the caller on the main thread.
 */
class ApiSmsCodeSender(
    private val api: () -> SmsLoginApi,
    private val scope: CoroutineScope
) : SmsCodeSender {

    override fun sendCode(msisdn: String, onResult: (encryptedMsisdn: String?, error: String?) -> Unit) {
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching { api().sendCode(SmsLoginApi.MsisdnRequest("+$msisdn")).encryptedMsisdn }
            }
            result.fold(
                { onResult(it, null) },
                { onResult(null, (it as? HttpException)?.response()?.errorBody()?.string() ?: it.message) }
            )
        }
    }
}
