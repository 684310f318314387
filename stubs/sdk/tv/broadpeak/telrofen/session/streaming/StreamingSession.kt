// Stand-in for the streaming-session SDK's session object (SDK not available).
package tv.broadpeak.telrofen.session.streaming

import java.util.UUID

/**
 * One streaming session: it has an id while running and ends with stopStreamingSession.
 */
class StreamingSession(val sessionId: String = UUID.randomUUID().toString()) {

    @Volatile
    var isRunning: Boolean = true
        private set

    /**
     * The SDK's listener for the player's media-source events (segment loads of this session).
     * The stand-in reports nothing, so it has none.
     */
    val listener: Any? = null

    /** Ends the session; later calls do nothing. */
    fun stopStreamingSession() {
        isRunning = false
    }

    /** The stream URL tagged with this session, or null once the session has stopped. */
    fun sessionUrl(url: String): String? {
        if (!isRunning) return null
        val separator = if (url.contains('?')) '&' else '?'
        return "$url${separator}sessionId=$sessionId"
    }
}
