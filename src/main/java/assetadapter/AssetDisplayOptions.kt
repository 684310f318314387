package assetadapter

import app.norvator.tv.norvator.model.tvapi.AdapterImageType

/**
 * Sizes and image shape of the tiles of an asset list.
 */
interface AssetDisplayOptions {
    val recommendedWidth: Int
    val calculatedHeight: Int

    /** Width of a tile in a regular (not ranking or text) row. */
    val recommendedWidthForRegular: Int
    val imageType: AdapterImageType
}
