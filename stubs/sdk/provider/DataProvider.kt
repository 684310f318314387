// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package provider

/**
 * Supplies one value on demand (current time, shard data...).
 */
interface DataProvider {
    fun provide(): Any?
}
