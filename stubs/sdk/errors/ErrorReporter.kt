// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package errors

/**
 * Reports failures of SDK requests and components.
 */
interface ErrorReporter {
    fun report(throwable: Throwable, context: Map<String, String>? = null)
}
