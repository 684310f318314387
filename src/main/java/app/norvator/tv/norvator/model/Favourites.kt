package app.norvator.tv.norvator.model

import com.google.gson.annotations.SerializedName

/**
 * The user's favourite assets (TVAPI "favourites"), as asset ids in the order the user added them.
 */
data class Favourites(
    @SerializedName("assets") val assetIds: List<String> = emptyList()
) {
    fun contains(assetId: String): Boolean = assetIds.contains(assetId)

    fun isEmpty(): Boolean = assetIds.isEmpty()
}
