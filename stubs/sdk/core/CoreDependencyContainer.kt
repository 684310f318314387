// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package core

import concurrency.ConcurrentHandlerHolder

/**
 * Root of the SDK's service container: the handlers every SDK component runs on. One instance is
 * registered at SDK setup and read through [instance].
 */
interface CoreDependencyContainer {
    val concurrentHandlerHolder: ConcurrentHandlerHolder

    companion object {
        /** Null until the SDK is set up. */
        var instance: CoreDependencyContainer? = null
    }
}
