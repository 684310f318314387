package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/**
 * A page of assets shown in a row: the assets, whether episodes are grouped by series, the
 * playlist they are played from, the kind of user list they belong to (if the user can delete
 * from it) and the id of the asset that starts the next page (null when there is no more).
 */
data class NextAssetsModel(
    val assets: List<ShortAsset> = emptyList(),
    val seriesGrouped: Boolean = false,
    val playlist: String? = null,
    val deletableType: DeletableType? = null,
    val nextAsset: String? = null
) : Serializable
