package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * Content owner (provider) of an asset, identified by id.
 */
data class AssetOwner(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String? = null,
)
