// Stand-in for the streaming-session SDK's core engine (SDK not available).
package tv.broadpeak.telrofen.engine

import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the engine's script context. The context is created on first request and kept for the
 * engine's lifetime; [release] drops it so the next request starts afresh.
 */
class CoreEngine {

    /** Global values visible to scripts run by the engine. */
    class JSContext internal constructor() {
        private val globals = ConcurrentHashMap<String, Any>()

        fun set(name: String, value: Any?) {
            if (value == null) globals.remove(name) else globals[name] = value
        }

        fun get(name: String): Any? = globals[name]

        fun names(): Set<String> = globals.keys.toSet()
    }

    @Volatile
    private var context: JSContext? = null

    @Synchronized
    fun getJSContext(): JSContext = context ?: JSContext().also { context = it }

    @Synchronized
    fun release() {
        context = null
    }
}
