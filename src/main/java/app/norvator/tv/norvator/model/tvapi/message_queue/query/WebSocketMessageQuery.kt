package app.norvator.tv.norvator.model.tvapi.message_queue.query

/**
 * One message of the message queue socket, in both directions. A reply is the received message
 * with the result fields of [data] and the [timestamp] filled in.
 */
data class WebSocketMessageQuery(
    val id: String,
    val type: String,
    val context: MessageQueryContext? = null,
    val timestamp: String? = null,
    val data: Data = Data()
) {
    /**
     * [title], [message] and [choices] are what an "osd" request shows ([code] is set on "error"
     * messages); [success], [failReason] and [choice] carry the app's answer.
     */
    data class Data(
        val title: String? = null,
        val message: String? = null,
        val choices: List<String>? = null,
        val timeoutSeconds: Int? = null,
        val code: String? = null,
        val success: Boolean? = null,
        val failReason: String? = null,
        val choice: String? = null
    )
}
