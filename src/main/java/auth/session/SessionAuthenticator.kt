/*
 * Authenticates a device through on-net partners for a region. getRegion picks, from the
 * provision, the first region that matches a country and lists partners, unless a valid session
 * token is already stored. getRegionToken then walks that region's partners. For partners whose
 * URL carries the nonce placeholder, fetchNonce first posts device and provision data to the
 * provision's nonce endpoint, and the nonce is put into the URL before the partner GET. All
 * network traffic goes through curlCall, which turns OkHttp's asynchronous callback into a suspend
 * function and converts the body to the requested type.
 */
package auth.session

import android.net.Uri

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.provision.OnnetPartner
import app.norvator.tv.norvator.model.tvapi.provision.RegionItem
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi_login.demo.DemoRequest
import app.norvator.tv.norvator.model.tvapi_login.login.NonceTokenResponse

import com.google.gson.Gson

import device.DeviceInfoProvider

import extensions.CollectionChecks
import extensions.JsonMediaTypes
import extensions.ProvisionAuthMapper
import extensions.XmlAuthParser

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

import app.prefs.AppPreferences as SharedPrefs

import app.factory.config.ProvisionRepository

import results.ResultFactory

/**
 * Handles on-net partner authentication:
 * - Region lookup by country
 * - Nonce retrieval and partner token retrieval
 */
class SessionAuthenticator(
    private val sharedPrefs: SharedPrefs,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val provisionRepository: ProvisionRepository,
    private val authOkHttpClient: OkHttpClient,
    private val okHttpClientBuilder: OkHttpClient.Builder,
    private val gson: Gson
) {

    companion object {
        /**
         * Literal token searched for in partner URLs; every occurrence is replaced by the fetched
         * nonce in fetchPartnerNonce.
         */
        private const val NONCE_PLACEHOLDER = "[NONCE]"
    }

    /**
     * Returns null when the provision or its Nonce auth function endpoint is missing, or when the
     * call fails or yields no token; getRegionToken treats null and blank alike as failure.
     */
    private suspend fun fetchNonce(sessionProperties: SessionProperties?): String? {
        val provision = provisionRepository.getProvision() ?: return null
        val apiUrl = ProvisionAuthMapper
            .authFunctions(provision)
            ?.get(
                AuthenticationFunction.Nonce
            )?.endpoint ?: return null
        val deviceInfo = deviceInfoProvider.getDeviceInfo()
        val demoRequest = DemoRequest(
            provisionData = sessionProperties?.provisionData,
            deviceInfo = deviceInfo
        )
        val request = Request.Builder()
            .url(apiUrl)
            .post(gson.toJson(demoRequest).toRequestBody(JsonMediaTypes.json()))
        // data takes the success payload, so an error result becomes a null nonce rather than an
        // exception.
        val nonce = curlCall<NonceTokenResponse>(authOkHttpClient.newCall(request.build()), gson).data
        return nonce?.nonceToken

    }

    /**
     * Gets a region by country code.
     * Returns an error result if the user is already logged,
     * if the provision is not available or if no matching region has on-net partners.
     */
    suspend fun getRegion(country: String): Result<RegionItem> {
        // Both checks must pass to block: a stored token with an invalid session, or a valid
        // session with a blank token, still goes on to region lookup.
        if (!sharedPrefs.getSessionToken().isNullOrBlank() && sharedPrefs.isSessionValid()) {
            return ErrorResult(IllegalStateException("User is already logged"))
        }

        val provision = provisionRepository.getProvision()
            ?: return ErrorResult(IllegalStateException("Provision not available"))

        // find returns only the first match, and a region for the country with a null or empty
        // partner list is skipped; with two entries for "AT" where the first has no partners, the
        // second is chosen.
        val selectedRegion = provision.system?.regions?.available?.find {
            it.country == country && CollectionChecks.isNotNullOrEmpty(it.onnetList)
        }

        return selectedRegion?.let {
            ResultFactory.success(it)
        } ?: ErrorResult(IllegalStateException("Region is not selected"))
    }

    /**
     * Obtains a region token from partner authentication.
     * Tries each partner in turn; stops with an error as soon as a required nonce cannot be obtained.
     */
    suspend fun getRegionToken(selectedRegion: RegionItem): Result<String> {
        val provision = provisionRepository.getProvision()
            ?: return ErrorResult(IllegalStateException("Provision not available"))

        val onnetList = selectedRegion.onnetList
            ?: return ErrorResult(NullPointerException("Onnet Authorization not available"))

        // Partners are tried in list order, and the first non-blank token wins, so later partners
        // are never contacted. A partner that returns an empty body is skipped, but a missing
        // nonce ends the whole loop with an error.
        for (partner in onnetList) {
            // A nonce is fetched afresh for each partner that needs one, using the provision's
            // session properties.
            val nonceToken: String? = if (partner.partnerUrl?.contains(NONCE_PLACEHOLDER) == true) {
                fetchNonce(provision.session)
            } else {
                null
            }

            if (partner.partnerUrl?.contains(NONCE_PLACEHOLDER) == true && nonceToken.isNullOrBlank()) {
                return ErrorResult(NullPointerException("Nonce Token not obtain"))
            }
            // Read from the provision on each pass; it decides whether fetchPartnerNonce adds the
            // fixed header.
            val requireFakeHeader = ProvisionAuthMapper.requiresFakeHeader(provision)

            val token = fetchPartnerNonce(partner, nonceToken, requireFakeHeader)
            if (!token.isNullOrBlank()) {
                return ResultFactory.success(token)
            }
        }

        return ErrorResult(NullPointerException("Onnet Authorization not available"))
    }

    /**
     * Returns the partner's response prefixed with its aid: aid "p1" and body "abc" give "p1:abc".
     * Returns null for a missing URL or a blank body.
     */
    private suspend fun fetchPartnerNonce(
        partner: OnnetPartner,
        nonceToken: String?,
        isA1FakeHeaderEnabled: Boolean
    ): String? {
        val partnerUrl = partner.partnerUrl ?: return null
        // With a null nonce the URL is used unchanged, placeholder included.
        val partnerRequest = Request.Builder().url(
            nonceToken?.let { partnerUrl.replace(NONCE_PLACEHOLDER, it) } ?: partnerUrl
        ).get()

        if (isA1FakeHeaderEnabled) {
            partnerRequest.addHeader(
                "X-ASMP-FAKE-RST",
                "RADIUS:MSISDN=4300000000000,autologonAllowed=true,ipBasedSessionsAllowed=false"
            )
        }

        // Timeouts are set on the injected builder itself, so each partner's timeout also stays on
        // that builder for any later build from it.
        val partnerClient = okHttpClientBuilder

            .connectTimeout(partner.timeoutInSeconds, TimeUnit.SECONDS)
            .readTimeout(partner.timeoutInSeconds, TimeUnit.SECONDS)
            .writeTimeout(partner.timeoutInSeconds, TimeUnit.SECONDS)
            .build()
        val response = curlCall<String>(partnerClient.newCall(partnerRequest.build()), gson).data

        return if (response.isNullOrBlank()) {
            null
        } else {
            partner.aid + ":" + response
        }
    }
}

/**
 * Enqueues the call on the IO dispatcher and converts the response body to [T].
 * Empty JSON objects in the body are replaced by empty arrays before parsing.
 */
@Suppress("UNCHECKED_CAST")
private suspend inline fun <reified T> curlCall(call: Call, gson: Gson?): Result<T> =
    withContext(Dispatchers.IO) {
        // Completed once, by either onFailure or onResponse, and awaited below so the coroutine
        // suspends until OkHttp calls back.
        val deferred = CompletableDeferred<Result<T>>()
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                deferred.complete(ResultFactory.error(e))
            }

            override fun onResponse(call: Call, response: Response) {
                // peekBody reads the whole body into memory before use closes the response. The
                // replace is a plain text substitution over the entire body, including inside
                // string values.
                val body = response.use { it.peekBody(Long.MAX_VALUE).string() }?.replace("{}", "[]")
                val result: Result<T> = if (body == null) {
                    ResultFactory.error(IllegalStateException("Null response from " + call.request().url))
                } else {
                    try {
                        // Int, Long, Boolean, String, JSONObject, XmlAuthResponse and Uri targets
                        // are parsed directly. Any other type goes through Gson, which needs a
                        // non-null gson. A parsed value that is already a Result is returned as it
                        // is, and any other value is wrapped as success. Any parse exception
                        // becomes an ErrorResult.
                        val value: Any? = when (T::class) {
                            Int::class -> body.toInt()
                            Long::class -> body.toLong()
                            Boolean::class -> body.toBoolean()
                            String::class -> body
                            JSONObject::class -> JSONObject(body)
                            XmlAuthResponse::class -> XmlAuthParser.parse(body)
                            Uri::class -> Uri.parse(body)
                            else -> (gson ?: throw IllegalStateException()).fromJson(body, T::class.java)
                        }
                        (value as? Result<T>) ?: ResultFactory.success(value as T)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorResult(e)
                    }
                }
                deferred.complete(result)
            }
        })
        deferred.await()
    }
