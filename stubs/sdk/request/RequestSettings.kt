// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package request

/**
 * Timeout and retry settings of SDK requests.
 */
interface RequestSettings {
    val timeoutMillis: Long
    val maxRetries: Int

    /** Delay before the given retry attempt (1-based). */
    fun retryDelayMillis(attempt: Int): Long
}
