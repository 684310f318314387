package assetlist

/**
 * Display switches of an asset list.
 */
interface AssetListConfig {
    /** True when the tiles show only images, without titles. */
    val hideAssetTitle: Boolean
}
