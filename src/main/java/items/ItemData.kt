package items

/**
 * Same row model as [adapter.ItemData]; this package name is how the details views refer to it.
 */
typealias ItemData<T> = adapter.ItemData<T>
