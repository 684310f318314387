package adapter

/**
 * One row of an adapter: its view type and the model bound to it.
 */
data class ItemData<T>(val viewType: Int, val data: T)
