package rent

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Rentals confirmed by the server during this session: asset id to the end of the rental period
 * (epoch ms). Nothing counts as rented until the server confirmed it.
 */
class RentManager {

    private val rentals = MutableStateFlow<Map<String, Long>>(emptyMap())

    /** Emits the current rentals whenever one is added or expires from the list. */
    val activeRentals: StateFlow<Map<String, Long>> = rentals.asStateFlow()

    /** Records a rental the server confirmed for [assetId], valid until [validUntil]. */
    fun onRentConfirmed(assetId: String, validUntil: Long) {
        rentals.value = rentals.value + (assetId to validUntil)
    }

    fun isRented(assetId: String, now: Long = System.currentTimeMillis()): Boolean =
        (rentals.value[assetId] ?: Long.MIN_VALUE) > now

    /** Remaining rental time of [assetId] in ms, 0 when it is not rented. */
    fun remainingMs(assetId: String, now: Long = System.currentTimeMillis()): Long =
        ((rentals.value[assetId] ?: now) - now).coerceAtLeast(0L)

    /** Drops expired rentals. */
    fun prune(now: Long = System.currentTimeMillis()) {
        rentals.value = rentals.value.filterValues { it > now }
    }

    /** Forgets every rental, e.g. when the user logs out. */
    fun clear() {
        rentals.value = emptyMap()
    }
}
