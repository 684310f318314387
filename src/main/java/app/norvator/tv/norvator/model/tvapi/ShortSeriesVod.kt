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
    /** The series' seasons in order (the details page's season chips); null when not sent. */
    @SerializedName("seasons") val seasons: List<Season>? = null,
) : ShortAsset() {
    /** One season of the series, by its number. */
    data class Season(@SerializedName("number") val number: Int = 0) : java.io.Serializable
}
