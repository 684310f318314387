package app.adapters

/**
 * One row of a multi-type list: the bound item and the view type that renders it.
 */
data class ItemData<T>(val item: T, val viewType: Int = 0)
