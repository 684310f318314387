package app.smslogin

/**
 * Asks the login service to text a one-time code to a phone number.
 */
interface SmsCodeSender {
    /**
     * Sends the code to [msisdn] (international format, digits only). [onResult] gets the
     * server's encrypted form of the number on success, or null and an error message.
     */
    fun sendCode(msisdn: String, onResult: (encryptedMsisdn: String?, error: String?) -> Unit)

    /** Implemented by the screen hosting the SMS login steps. */
    interface Host {
        val smsCodeSender: SmsCodeSender
    }
}
