package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import com.google.gson.annotations.SerializedName

/**
 * What plays after an asset within a playlist ("assets/{id}/next"): the next asset, if any, and how
 * long before the end the "next episode" offer is shown.
 */
data class BingeWatchInfoResponse(
    @SerializedName("next") val next: ShortAsset? = null,
    @SerializedName("playlist") val playlist: String? = null,
    @SerializedName("offsetSeconds") val offsetSeconds: Int? = null
) {
    val hasNext: Boolean get() = next != null

    /** Position (ms) from which the next asset is offered for an asset of [durationMs]; null without an offset. */
    fun offerPositionMs(durationMs: Long): Long? =
        offsetSeconds?.takeIf { it > 0 }?.let { (durationMs - it * 1000L).coerceAtLeast(0L) }
}
