// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package service

/**
 * Watches a resource (network, scheduler) and tells whether it is usable.
 */
interface ServiceMonitor {
    fun isAvailable(): Boolean
    fun addListener(listener: (Boolean) -> Unit)
}
