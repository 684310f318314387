// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package session

/**
 * Current SDK session id and its start time.
 */
interface SessionStore {
    val sessionId: String?
    val sessionStart: Long?
    fun startSession(sessionId: String, startTime: Long)
    fun endSession()
}
