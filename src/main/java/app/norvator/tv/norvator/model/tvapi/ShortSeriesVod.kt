package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * A video-on-demand series as a whole; its episodes are [ShortVod]s carrying this id as seriesId.
 */
data class ShortSeriesVod(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("age") val age: Int = 0,
    @SerializedName("trailer") val trailer: Boolean = false,
    @SerializedName("images") override val images: ArrayList<AssetImage> = ArrayList(),
) : ShortAsset()
