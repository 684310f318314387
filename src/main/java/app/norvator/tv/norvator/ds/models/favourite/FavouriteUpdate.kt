package app.norvator.tv.norvator.ds.models.favourite

import com.google.gson.annotations.SerializedName

/**
 * A change of the user's favourites list, sent in one request: ids to add and ids to remove.
 */
data class FavouriteUpdate(
    @SerializedName("added") val added: List<String> = emptyList(),
    @SerializedName("removed") val removed: List<String> = emptyList()
)
