package app.recycler

/**
 * One adapter row: the bound value and its view type.
 */
data class ItemData<T>(val value: T, val viewType: Int = 0)
