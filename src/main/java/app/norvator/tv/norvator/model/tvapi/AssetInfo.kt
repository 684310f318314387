package app.norvator.tv.norvator.model.tvapi

/**
 * A named item attached to an asset (genre, format, country); [id] is null for free text.
 */
data class AssetInfo(val id: String?, val title: String) : java.io.Serializable {
    /** Translation key of the item, when it has one: its id (null for free text). */
    val label: String? get() = id
}
