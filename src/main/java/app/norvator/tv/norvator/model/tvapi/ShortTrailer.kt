package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * A trailer of another asset ([parentId]). Trailers are shown in landscape and have no bookmark,
 * favourite or cast actions.
 */
data class ShortTrailer(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("parentId") val parentId: String? = null,
    @SerializedName("images") override val images: ArrayList<AssetImage> = ArrayList(),
) : ShortAsset() {
    override fun getAdapterImageType(): AdapterImageType = AdapterImageType.LANDSCAPE
}
