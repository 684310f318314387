// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package request

/**
 * Follows SDK requests in flight.
 */
interface RequestTracker {
    fun onRequestStarted(requestId: String)
    fun onRequestFinished(requestId: String, success: Boolean)
    fun isInFlight(requestId: String): Boolean
}
