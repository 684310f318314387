package app.norvator.tv.norvator.model.tvapi

/**
 * A named item attached to an asset (genre, format, country); [id] is null for free text.
 */
data class AssetInfo(val id: String?, val title: String)
