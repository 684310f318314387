package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * A network-PVR recording of one broadcast, in short form. It keeps the broadcast window and the
 * channel it was recorded from.
 */
data class ShortPvr(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("channelId") override val channelId: String? = null,
    @SerializedName("channelTitle") override val channelTitle: String? = null,
    @SerializedName("startTime") override val startTime: Long = 0L,
    @SerializedName("endTime") override val endTime: Long = 0L,
    @SerializedName("images") override val images: ArrayList<AssetImage> = ArrayList(),
    @SerializedName("age") override val age: Int = 0,
) : ShortAsset(), PastAsset, ShortAssetWithChannel
