package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.TimeLabel
import com.google.gson.annotations.SerializedName

/**
 * One EPG (programme guide) item of a channel. timeLabel is filled on the client side.
 */
data class ShortEpg(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("channelId") val channelId: String? = null,
    @SerializedName("startTime") override val startTime: Long = 0L,
    @SerializedName("endTime") override val endTime: Long = 0L,
    @Transient val timeLabel: TimeLabel? = null,
) : ShortAsset(), PastAsset
