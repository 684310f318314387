package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.TimeLabel
import com.google.gson.annotations.SerializedName

/**
 * One EPG (programme guide) item of a channel. timeLabel is filled on the client side.
 */
data class ShortEpg(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("channelId") override val channelId: String? = null,
    @SerializedName("startTime") override val startTime: Long = 0L,
    @SerializedName("endTime") override val endTime: Long = 0L,
    @Transient val timeLabel: TimeLabel? = null,
    @SerializedName("channelTitle") override val channelTitle: String? = null,
    @SerializedName("images") override val images: ArrayList<AssetImage> = ArrayList(),
    @SerializedName("age") override val age: Int = 0,
    @SerializedName("description") override val description: String? = null,
    @SerializedName("restartAvailable") val isRestartAvailable: Boolean = false,
    @SerializedName("npvrAvailable") val isNpvrAvailable: Boolean = false,
    @SerializedName("countries") val countries: List<String>? = null,
    @SerializedName("seriesId") override val seriesId: String? = null,
    @SerializedName("seriesTitle") override val seriesTitle: String? = null,
    @SerializedName("seriesSeason") override val seriesSeason: String? = null,
    @SerializedName("seriesEpisode") override val seriesEpisode: String? = null,
    @SerializedName("deals") override val deals: List<AssetDeal>? = null,
) : ShortAsset(), PastAsset, ShortAssetWithChannel, EpisodeAsset
