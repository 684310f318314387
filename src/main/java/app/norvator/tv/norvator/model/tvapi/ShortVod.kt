package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * A video-on-demand asset (film or episode) in short form. Episodes carry their series title and
 * season/episode numbers.
 */
data class ShortVod(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("seriesTitle") val seriesTitle: String? = null,
    @SerializedName("seasonNumber") val seasonNumber: Int? = null,
    @SerializedName("episodeNumber") val episodeNumber: Int? = null,
    @SerializedName("duration") val duration: Long? = null,
    @SerializedName("images") override val images: ArrayList<AssetImage> = ArrayList(),
    @SerializedName("ratingCategories") override val ratingCategories: List<String>? = null,
    @SerializedName("gameClock") val gameClock: String? = null,
    @SerializedName("sportEvent") val sportEvent: Boolean = false,
) : ShortAsset() {
    val isEpisode: Boolean get() = seriesTitle != null || episodeNumber != null
}
