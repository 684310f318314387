package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import com.google.gson.annotations.SerializedName

/**
 * One page of a TVAPI asset query ("assets?query=..."). [next] is the "from" value of the
 * following page, null on the last page.
 */
data class AssetListResponse(
    @SerializedName("assets") val assets: List<ShortAsset> = emptyList(),
    @SerializedName("total") val total: Int? = null,
    @SerializedName("next") val next: String? = null
) {
    val hasMore: Boolean get() = !next.isNullOrBlank()
}
