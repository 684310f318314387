package heartbeat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Keeps the playback heartbeat token fresh: after start, fetchToken is called again every
 * intervalMillis and the latest token is kept. release stops the refresh and forgets the token.
 */
class HeartbeatTokenUseCase(
    private val scope: CoroutineScope,
    private val intervalMillis: Long = DEFAULT_INTERVAL_MS,
) {
    @Volatile
    var token: String? = null
        private set

    private var job: Job? = null

    @Synchronized
    fun start(fetchToken: suspend () -> String?) {
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                val fetched = runCatching { fetchToken() }.getOrNull()
                synchronized(this@HeartbeatTokenUseCase) {
                    if (isActive) token = fetched ?: token
                }
                delay(intervalMillis)
            }
        }
    }

    @Synchronized
    fun release() {
        job?.cancel()
        job = null
        token = null
    }

    companion object {
        const val DEFAULT_INTERVAL_MS = 60_000L
    }
}
