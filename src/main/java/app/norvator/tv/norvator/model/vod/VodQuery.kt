package app.norvator.tv.norvator.model.vod

import java.io.Serializable

/**
 * A search started from a field of an asset (e.g. a genre or an actor): [query] is the server
 * query, [label] the text shown for it and [assetId] the asset the field belongs to.
 */
data class VodQuery(
    val query: String,
    val label: String? = null,
    val assetId: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
