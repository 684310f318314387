package app.norvator.tv.norvator.model.tvapi.response

import java.io.Serializable

/**
 * "More" configuration of a discovery row: the label of the see-more entry and, for text rows,
 * the asset it opens.
 */
data class DiscoveryRowMore(
    val title: String? = null,
    val assetId: String? = null
) : Serializable
