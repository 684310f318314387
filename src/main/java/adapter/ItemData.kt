package adapter

/**
 * One row of an adapter: its view type and the model bound to it. The same class as
 * [recycler.ItemData], so adapters and holders of either package exchange rows.
 */
typealias ItemData<T> = recycler.ItemData<T>
