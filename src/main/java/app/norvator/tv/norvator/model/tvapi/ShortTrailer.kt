package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.AssetLabel
import com.google.gson.annotations.SerializedName

/**
 * A trailer of another asset ([parentId]). Trailers are shown in landscape and have no bookmark,
 * favourite or cast actions. A trailer cut from the asset itself is a segment of it starting at
 * [trailer_segmentStartPosition] (ms).
 */
data class ShortTrailer(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @Transient override val label: AssetLabel? = null,
    @SerializedName("description") override val description: String? = null,
    @SerializedName("images") override val images: ArrayList<AssetImage> = ArrayList(),
    @SerializedName("parentId") val parentId: String? = null,
    @SerializedName("ratingCategories") override val ratingCategories: List<String>? = null,
    @SerializedName("credits") override val credits: List<CreditData>? = null,
    @SerializedName("qualities") override val qualities: List<String>? = null,
    @SerializedName("statsAssetTitle") override val statsAssetTitle: String? = null,
    @SerializedName("trailer") val trailer: Boolean = true,
    @SerializedName("deals") override val deals: List<AssetDeal>? = null,
    @SerializedName("countries") val countries: List<String>? = null,
    @SerializedName("duration") val duration: Int = -1,
    @SerializedName("age") val age: Int = 0,
    @SerializedName("year") val year: Int = 0,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("genres") override val genres: List<AssetInfo>? = null,
    @SerializedName("isSegment") val trailer_isSegment: Boolean = false,
    @SerializedName("segmentStartPosition") val trailer_segmentStartPosition: Long = 0L,
) : ShortAsset() {
    override fun getAdapterImageType(): AdapterImageType = AdapterImageType.LANDSCAPE
}
