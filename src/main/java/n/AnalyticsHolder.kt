package n

import app.analytics2.AnalyticsTracker
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * The app-wide tracker for objects built before (or without) the tracker being installed in
 * [util.AnalyticsHolder]: every call goes to the tracker installed at the time of the call, and is
 * dropped while none is installed.
 */
object AnalyticsHolder {
    private val forwarding: AnalyticsTracker by lazy {
        Proxy.newProxyInstance(
            AnalyticsTracker::class.java.classLoader,
            arrayOf(AnalyticsTracker::class.java)
        ) { proxy, method, args ->
            when {
                method.declaringClass == Any::class.java -> when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "AnalyticsTracker(forwarding)"
                }
                util.AnalyticsHolder.isInstalled() -> try {
                    method.invoke(util.AnalyticsHolder.tracker(), *(args ?: emptyArray()))
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
                else -> null
            }
        } as AnalyticsTracker
    }

    @JvmStatic
    fun getInstance(): AnalyticsTracker = forwarding
}
