package analytics

import amplitude.AmplitudeSessionParams
import java.util.Calendar

/**
 * Starts and ends the analytics session. A session is identified by its start time; with
 * daily = true a session begun on an earlier day is replaced by a new one.
 */
class AmplitudeSessionHandler(private val params: AmplitudeSessionParams) {

    fun startSession(daily: Boolean = false) {
        val now = System.currentTimeMillis()
        val current = params.getSessionId()
        val expired = current <= 0L || !params.isSessionActive() || (daily && !isSameDay(current, now))
        if (expired) {
            params.setSessionId(now)
        }
        params.setAmplitudeTimeWentBackground(0L)
    }

    fun stopSession() {
        params.setSessionId(NO_SESSION)
        params.setAmplitudeTimeWentBackground(System.currentTimeMillis())
    }

    private fun isSameDay(first: Long, second: Long): Boolean {
        val a = Calendar.getInstance().apply { timeInMillis = first }
        val b = Calendar.getInstance().apply { timeInMillis = second }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    companion object {
        private const val NO_SESSION = -1L
    }
}
