package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * Batch change of stop markers: a marker to create, one to update and asset ids to remove.
 */
data class StopMarkerUpdate(
    @SerializedName("created") val created: StopMarkerWithId? = null,
    @SerializedName("updated") val updated: StopMarkerWithId? = null,
    @SerializedName("removed") val removed: List<String>? = null,
)
