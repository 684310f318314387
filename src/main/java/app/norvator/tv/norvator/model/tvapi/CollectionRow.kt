package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/**
 * Metadata of a collection row (a season, a collection or a single list of assets). [rowTitle] is a
 * label template that [labelParams] fill in; [query] is the server query of the row's assets.
 */
data class CollectionRow(
    val query: String? = null,
    val rowTitle: String? = null,
    val labelParams: List<String>? = null,
    val imageType: AdapterImageType? = null,
    val collection: Collection? = null,
    /** Title shown above the row, already translated. */
    val label: String? = null,
    /** The row's assets when they came with the row (search results). */
    val assets: List<ShortAsset>? = null,
) : Serializable {

    /**
     * The collection the row belongs to, with its own default image type.
     */
    data class Collection(
        val id: String? = null,
        val title: String? = null,
        val imageType: AdapterImageType? = null
    ) : Serializable
}
