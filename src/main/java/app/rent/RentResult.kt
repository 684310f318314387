/*
 * Outcome the rent dialog delivers to its waiting coroutine; play defaults to false.
 */
package app.rent

sealed class RentResult {
    open val play: Boolean = false
}
