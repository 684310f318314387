// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package service

/**
 * Schedules background SDK work.
 */
interface WorkService {
    fun schedule(tag: String, delayMillis: Long, work: Runnable)
    fun cancel(tag: String)
}
