// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package service

/**
 * In-memory cache of SDK objects.
 */
interface CacheService {
    fun put(key: String, value: Any)
    fun get(key: String): Any?
    fun clear()
}
