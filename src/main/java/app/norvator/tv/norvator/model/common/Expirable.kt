package app.norvator.tv.norvator.model.common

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
