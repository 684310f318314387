package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.TimeLabel
import com.google.gson.annotations.SerializedName

/**
 * A series as a whole in the programme guide, represented by its next (or current) broadcast on a
 * channel. timeLabel is filled on the client side.
 */
data class ShortSeriesEpg(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("channelId") override val channelId: String? = null,
    @SerializedName("channelTitle") override val channelTitle: String? = null,
    @SerializedName("startTime") override val startTime: Long = 0L,
    @SerializedName("endTime") override val endTime: Long = 0L,
    @SerializedName("age") override val age: Int = 0,
    @Transient val timeLabel: TimeLabel? = null,
) : ShortAsset(), PastAsset, ShortAssetWithChannel
