package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * A live TV channel in short form.
 */
data class ShortChannel(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("number") val number: Int? = null,
    @SerializedName("images") override val images: ArrayList<AssetImage> = ArrayList(),
    /** Whether programmes of the channel may be restarted. */
    @SerializedName("restartAvailable") val isRestartAvailable: Boolean = false,
    /** The programme on air, when the API sends it with the channel. */
    @SerializedName("now") val now: ShortEpg? = null,
) : ShortAsset()
