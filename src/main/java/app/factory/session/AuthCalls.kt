package app.factory.session

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import com.google.gson.Gson
import com.google.gson.JsonParseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

/**
 * Posts [body] as JSON to [url] on the IO dispatcher and reads the answer as an
 * [AuthenticationResponse]. A failed call, an empty body or an unreadable one is an [ErrorResult];
 * a non-2xx answer that still carries a response body is returned, so the outcome it reports
 * reaches the caller; one that names no outcome (the TV API's error body) reads as [AuthenticationResult.Failed].
 */
internal suspend fun postAuthentication(
    client: OkHttpClient,
    gson: Gson,
    url: String,
    body: Any,
): Result<AuthenticationResponse> = withContext(Dispatchers.IO) {
    try {
        val request = Request.Builder()
            .url(url)
            .post(gson.toJson(body).toRequestBody(JSON_MEDIA_TYPE))
            .build()
        client.newCall(request).execute().use { response ->
            val text = response.body?.string()
            if (text.isNullOrBlank()) {
                ErrorResult(IOException("Empty authentication response (HTTP ${response.code}) from $url"))
            } else {
                val parsed = gson.fromJson(text, AuthenticationResponse::class.java)
                if (parsed == null) ErrorResult(IOException("Unreadable authentication response from $url"))
                else if (!response.isSuccessful && parsed.authenticationResult == null) SuccessResult(parsed.copy(authenticationResult = AuthenticationResult.Failed))
                else SuccessResult(parsed)
            }
        }
    } catch (e: IOException) {
        ErrorResult(e)
    } catch (e: JsonParseException) {
        ErrorResult(e)
    } catch (e: IllegalArgumentException) {
        ErrorResult(e)
    }
}
