package app.messagequeue

import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import kotlinx.coroutines.flow.Flow

/** The device's two-way message queue with the TV API: server requests in, answers out. */
interface MessageQueue {
    /** Every message received, as it arrives. */
    fun messages(): Flow<WebSocketMessageQuery>

    /** Sends [message]; returns false when the queue is not connected. */
    fun send(message: WebSocketMessageQuery): Boolean
}
