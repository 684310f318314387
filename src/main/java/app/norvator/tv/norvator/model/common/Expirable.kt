package app.norvator.tv.norvator.model.common

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * A cached value with a deadline. [value] reads null once the deadline (epoch millis) has passed
 * or after [expireNow]. An empty Expirable has no value and counts as expired.
 */
class Expirable<T>(private val content: T? = null, private val expiresAtMillis: Long = 0L) {

    @Volatile
    private var forcedExpired: Boolean = false

    val hasExpired: Boolean
        get() = forcedExpired || content == null || System.currentTimeMillis() >= expiresAtMillis

    val value: T?
        get() = if (hasExpired) null else content

    fun expireNow() {
        forcedExpired = true
    }

    @Volatile
    private var onExpired: (() -> Unit)? = null

    @Volatile
    private var scheduled: ScheduledFuture<*>? = null

    /**
     * Expires the value now. With [notify] the expiry callback (see [expireIn] with a callback)
     * runs as if the deadline had passed; without it the callback is dropped and will not run.
     */
    fun expireNow(notify: Boolean) {
        expireNow()
        scheduled?.cancel(false)
        scheduled = null
        val callback = takeCallback()
        if (notify) callback?.invoke()
    }

    internal fun scheduleExpiry(callback: () -> Unit): Expirable<T> {
        onExpired = callback
        val delay = (expiresAtMillis - System.currentTimeMillis()).coerceAtLeast(0L)
        scheduled = expiryTimer.schedule({
            if (!forcedExpired) {
                val pending = takeCallback()
                pending?.invoke()
            }
        }, delay, TimeUnit.MILLISECONDS)
        return this
    }

    private fun takeCallback(): (() -> Unit)? = synchronized(this) {
        val current = onExpired
        onExpired = null
        current
    }

    private companion object {
        /** One daemon thread runs every expiry callback. */
        val expiryTimer = Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "expirable-timer").apply { isDaemon = true }
        }
    }

    /**
     * Applies [transform] to a still-valid value and keeps the same deadline. An expired entry is
     * returned unchanged, so the next read still misses.
     */
    fun mutate(transform: (T) -> T): Expirable<T> {
        val current = value ?: return this
        return Expirable(transform(current), expiresAtMillis)
    }
}

/** Wraps this value so it expires [durationMillis] from now. */
fun <T> T.expireIn(durationMillis: Long): Expirable<T> =
    Expirable(this, System.currentTimeMillis() + durationMillis)

fun <T> T.expireIn(durationMillis: Int): Expirable<T> = expireIn(durationMillis.toLong())

/** Non-extension form of [expireIn]. */
@JvmName("expireValueIn")
fun <T> expireIn(value: T, durationMillis: Long): Expirable<T> = value.expireIn(durationMillis)

@JvmName("expireValueIn")
fun <T> expireIn(value: T, durationMillis: Int): Expirable<T> = value.expireIn(durationMillis.toLong())

/**
 * Wraps this value so it expires [durationMillis] from now and then calls [onExpired] once (on a
 * background thread). Expiring it early with expireNow(true) calls it at once; expireNow(false)
 * cancels it.
 */
fun <T> T.expireIn(durationMillis: Long, onExpired: () -> Unit): Expirable<T> =
    Expirable(this, System.currentTimeMillis() + durationMillis).scheduleExpiry(onExpired)
