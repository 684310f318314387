package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * One rental offer of a VOD asset: its id, display name and price in minor currency units.
 */
data class AssetDeal(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("price") val price: Int? = null,
)
