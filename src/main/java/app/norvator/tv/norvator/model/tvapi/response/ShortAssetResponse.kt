package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import com.google.gson.annotations.SerializedName

/**
 * A single TVAPI asset ("assets/{id}").
 */
data class ShortAssetResponse(
    @SerializedName("asset") val asset: ShortAsset
)
