package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * A recorded series as a whole. [recordedId] is the id of the series the recordings were
 * scheduled for; the broadcast window is the latest recorded episode's.
 */
data class ShortSeriesPvr(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("recordedId") val recordedId: String? = null,
    @SerializedName("channelId") override val channelId: String? = null,
    @SerializedName("channelTitle") override val channelTitle: String? = null,
    @SerializedName("startTime") override val startTime: Long = 0L,
    @SerializedName("endTime") override val endTime: Long = 0L,
    @SerializedName("age") override val age: Int = 0,
    @SerializedName("images") override val images: ArrayList<AssetImage> = ArrayList(),
) : ShortAsset(), PastAsset, ShortAssetWithChannel
