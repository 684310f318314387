package app.norvator.tv.norvator.model.consumable

/**
 * A value that is handled once: the first [consume] returns it, later calls return null, so an
 * event kept in a state flow is not acted on again when a new collector starts.
 */
class Consumable<out T>(private val value: T) {
    private var consumed = false

    @Synchronized
    fun consume(): T? = if (consumed) null else value.also { consumed = true }

    fun peek(): T = value
}
