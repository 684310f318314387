package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * All stop markers of the signed-in user.
 */
data class UserStopMarkers(
    @SerializedName("markers") val markers: List<StopMarkerWithId> = emptyList(),
) {
    /** Marker of one asset, or null when the user never watched it. */
    fun markerFor(assetId: String): ShortStopMarker? = markers.firstOrNull { it.assetId == assetId }?.marker
}
