package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of a rental request: a translation key for the message and its format arguments.
 */
data class RentResponse(
    @SerializedName("label") val label: String,
    @SerializedName("labelParams") val labelParams: List<Any> = emptyList(),
)
