package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * What the player shows: the [asset] being played and, for series, the [episode] within it, with
 * the user's bookmark and favourite state of that asset.
 */
data class PlayerDataModel(
    val asset: ShortAsset,
    val episode: ShortAsset? = null,
    val hasBookmark: Boolean = false,
    val isFav: Boolean = false
) {
    /** The item whose details the player shows: the episode when there is one. */
    val displayedAsset: ShortAsset get() = episode ?: asset
}
