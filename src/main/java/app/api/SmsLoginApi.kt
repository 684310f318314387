package app.api

import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Sign-in with a one-time code sent by SMS: the phone number is first exchanged for an encrypted
 * MSISDN, a code is sent to it, and the code is then traded for a session token.
 */
interface SmsLoginApi {

    data class MsisdnRequest(@SerializedName("msisdn") val msisdn: String?)

    data class EncryptedMsisdn(@SerializedName("encryptedMsisdn") val encryptedMsisdn: String)

    data class CodeRequest(
        @SerializedName("encryptedMsisdn") val encryptedMsisdn: String,
        @SerializedName("code") val code: String,
    )

    data class SessionToken(@SerializedName("sessionToken") val sessionToken: String)

    /** Sends a new code to the number (the one known for this line when msisdn is null). */
    @POST("login/sms/code")
    suspend fun sendCode(@Body request: MsisdnRequest): EncryptedMsisdn

    @POST("login/sms/authenticate")
    suspend fun authenticate(@Body request: CodeRequest): SessionToken
}
