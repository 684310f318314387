package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * Result of a stop-marker batch: the stored marker and the asset ids that were removed.
 */
data class StopMarkerUpdateResponse(
    @SerializedName("created") val created: ShortStopMarker,
    @SerializedName("removed") val removed: List<String> = emptyList(),
)
