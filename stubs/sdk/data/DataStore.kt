// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package data

/**
 * Persistent key/value records of the SDK (database, analytics payloads).
 */
interface DataStore {
    fun save(key: String, value: Map<String, Any?>)
    fun load(key: String): Map<String, Any?>?
    fun delete(key: String)
}
