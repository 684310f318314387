// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package messaging

/**
 * Sends a message (push token, in-app response) to the SDK back end; callback gets the error or null.
 */
interface MessageSender {
    fun send(message: Map<String, Any?>, callback: (Throwable?) -> Unit)
}
