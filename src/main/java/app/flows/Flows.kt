package app.flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Suspends until the flow emits and returns that first value (the current one for a StateFlow).
 */
suspend fun <T> Flow<T>.firstValue(): T = first()
