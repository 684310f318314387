package app.norvator.tv.norvator.model.tvapi.message_queue.response

import com.google.gson.annotations.SerializedName

/**
 * A change notification pushed over the message queue: which data changed ([source]) and,
 * where given, for which ids.
 */
data class NotifyResponse(
    @SerializedName("source") val source: String? = null,
    @SerializedName("ids") val ids: List<String> = emptyList(),
    @SerializedName("timestamp") val timestamp: String? = null
)
