package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * Content owner (provider) of an asset, identified by id, with its logo variants.
 */
data class AssetOwner(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("images") val images: List<AssetImage> = emptyList(),
)

/**
 * The owner's logo suited to this device: an icon or channel-logo variant, else any image.
 */
fun AssetOwner.pickImageUrl(): AssetImage? =
    images.getIconAndPickQuality(AssetImageSize.MEDIUM) ?: images.sdkBasedQuality()
