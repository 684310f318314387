package app.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Logs each HTTP exchange of the app's clients: method and URL, then status and duration, or the
 * failure. Header values and bodies are never logged, so tokens and personal data stay out of the
 * log. Nothing is logged while [enabled] is false.
 */
class LoggingInterceptor(private val enabled: () -> Boolean = { true }) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!enabled()) return chain.proceed(request)
        val startNs = System.nanoTime()
        Log.d(TAG, "--> ${request.method} ${request.url}")
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            Log.d(TAG, "<-- FAILED ${request.method} ${request.url}: ${e.message}")
            throw e
        }
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        Log.d(TAG, "<-- ${response.code} ${request.method} ${request.url} (${tookMs} ms)")
        return response
    }

    private companion object {
        const val TAG = "Http"
    }
}
