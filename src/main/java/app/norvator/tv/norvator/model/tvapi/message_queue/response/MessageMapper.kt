package app.norvator.tv.norvator.model.tvapi.message_queue.response

import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery

/**
 * Reads the typed content of a message queue message: "osd" gives an [OsdResponse], "error" an
 * [ErrorResponse]; other types give null.
 */
object MessageMapper {
    const val TYPE_OSD = "osd"
    const val TYPE_ERROR = "error"

    fun map(message: WebSocketMessageQuery): Any? {
        val data = message.data
        return when (message.type.lowercase()) {
            TYPE_OSD -> OsdResponse(data.title, data.message, data.choices.orEmpty(), data.timeoutSeconds ?: 0)
            TYPE_ERROR -> ErrorResponse(data.code, data.message)
            else -> null
        }
    }
}
