package app.norvator.tv.norvator.model.player.requests

import app.norvator.tv.norvator.model.tvapi.AssetType
import com.google.gson.annotations.SerializedName

/**
 * Body of the play request: tells the TV API what the device can take, so it can pick the stream
 * (DRM system, bitrate ceiling) and decide whether the streaming-session service handles the
 * session. [assetType] is [AssetType.TRAILER] when the asset's trailer is asked for, null for the
 * asset itself.
 */
data class MediaParametersRequest(
    @SerializedName("networkType") val networkType: String,
    @SerializedName("metered") val metered: Boolean,
    @SerializedName("drmSystems") val drmSystems: List<String>,
    @SerializedName("maxBitrate") val maxBitrate: Long?,
    @SerializedName("managedSession") val managedSession: Boolean,
    @SerializedName("assetType") val assetType: AssetType? = null
) {
    companion object {
        const val NETWORK_WIFI = "wifi"
        const val NETWORK_ETHERNET = "ethernet"
        const val NETWORK_CELLULAR = "cellular"
        const val NETWORK_UNKNOWN = "unknown"
        const val DRM_WIDEVINE = "widevine"
        const val DRM_PLAYREADY = "playready"
    }
}
