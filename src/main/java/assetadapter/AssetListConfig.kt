package assetadapter

import app.norvator.tv.norvator.tvapi.PageFragment

/**
 * Display switches and the selection mode of an asset list.
 */
interface AssetListConfig : assetlist.AssetListConfig {
    var mode: PageFragment.AssetMode?
    override val hideAssetTitle: Boolean
    val hideAssetSubtitle: Boolean

    /** Whether the tiles can be selected for deletion; null when the row does not say. */
    var isDeletable: Boolean?
}
