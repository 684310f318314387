package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import com.google.gson.annotations.SerializedName

/**
 * What is on now ("schedule/now?channels=..."): per channel id, the programmes around now in
 * start-time order.
 */
data class EpgScheduleResponse(
    @SerializedName("schedule") val schedule: Map<String, List<ShortAsset>> = emptyMap()
) {
    /** Programmes of [channelId], empty when the channel is not in the response. */
    fun programmesOf(channelId: String): List<ShortAsset> = schedule[channelId].orEmpty()
}
