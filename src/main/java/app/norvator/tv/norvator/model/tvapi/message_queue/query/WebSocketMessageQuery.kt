package app.norvator.tv.norvator.model.tvapi.message_queue.query

import com.google.gson.JsonObject

/**
 * One message of the message queue socket, in both directions. A reply is the received message
 * with the result fields of [data] and the [timestamp] filled in.
 */
data class WebSocketMessageQuery(
    val id: String,
    val type: String,
    val timestamp: String? = null,
    val data: Data = Data()
) {
    /**
     * [payload] is the type-specific content sent by the server; [success], [failReason] and
     * [choice] carry the app's answer.
     */
    data class Data(
        val payload: JsonObject? = null,
        val success: Boolean? = null,
        val failReason: String? = null,
        val choice: String? = null
    )
}
