package assetlist

/**
 * One row of an asset list: its view type and the model bound to it.
 */
data class ItemData<T>(val viewType: Int, val data: T)
