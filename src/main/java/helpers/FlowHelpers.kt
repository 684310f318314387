package helpers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * The flow's current value: the first one it emits (a state flow gives its value at once).
 */
suspend fun <T> Flow<T>.firstValue(): T = first()
