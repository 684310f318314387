package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * A navigation tile in a row: opening it goes to another page ([target]) instead of an asset.
 */
data class ShortNav(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("target") val target: String? = null,
    @SerializedName("imageType") val imageType: AdapterImageType? = null,
    @SerializedName("images") override val images: ArrayList<AssetImage> = ArrayList(),
) : ShortAsset() {
    override fun getAdapterImageType(): AdapterImageType? = imageType
}
