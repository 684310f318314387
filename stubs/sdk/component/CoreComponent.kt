// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package component

/**
 * A startable SDK part (handler factory, core component) with a lifecycle.
 */
interface CoreComponent {
    val isStarted: Boolean
    fun start()
    fun stop()
}
