package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * A stop marker together with the id of the asset it belongs to.
 */
data class StopMarkerWithId(
    @SerializedName("assetId") val assetId: String,
    @SerializedName("marker") val marker: ShortStopMarker,
)
