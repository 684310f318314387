package api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * HTTP access to the provisioning server: posts a JSON query and reads the JSON document it
 * answers with.
 */
class Api(private val client: OkHttpClient) {

    /**
     * Posts [body] to [url] on the IO dispatcher. Null when the call fails, the server answers
     * with a non-2xx status or the body is not a JSON object.
     */
    suspend fun postJson(url: String, body: String): JSONObject? = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(url)
            .post(body.toRequestBody(JSON))
            .build()
        try {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val text = response.body?.string()
                if (text.isNullOrBlank()) null else JSONObject(text)
            }
        } catch (e: IOException) {
            null
        } catch (e: JSONException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
