// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package event

/**
 * Receives SDK events (event bus, queued custom events) by name with optional payload.
 */
interface EventHandler {
    fun handleEvent(eventName: String, payload: Map<String, Any?>?)
}
