// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package storage

/**
 * One persisted value (endpoint URL, user id...).
 */
interface ValueStorage<T> {
    fun get(): T?
    fun set(value: T?)
    fun remove()
}
