package app.norvator.tv.norvator.model.tvapi.response

/**
 * An asset label (rating/badge) definition from the server: code, display text and colour.
 */
data class AssetLabelResponse(
    val id: String,
    val text: String? = null,
    val backgroundColor: String? = null,
)
