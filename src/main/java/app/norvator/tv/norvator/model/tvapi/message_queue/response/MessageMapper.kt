package app.norvator.tv.norvator.model.tvapi.message_queue.response

import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import com.google.gson.Gson

/**
 * Reads the typed content of a message queue message: "osd" gives an [OsdResponse], "error" an
 * [ErrorResponse]; other types (and messages without content) give null.
 */
object MessageMapper {
    const val TYPE_OSD = "osd"
    const val TYPE_ERROR = "error"

    private val gson = Gson()

    fun map(message: WebSocketMessageQuery): Any? {
        val payload = message.data.payload ?: return null
        return when (message.type.lowercase()) {
            TYPE_OSD -> gson.fromJson(payload, OsdResponse::class.java)
            TYPE_ERROR -> gson.fromJson(payload, ErrorResponse::class.java)
            else -> null
        }
    }
}
