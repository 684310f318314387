package app.timing

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.TimeUnit

/**
 * Emits the tick count (0, 1, 2 ...) right away and then every [period] [unit], until the
 * collector is cancelled. [initialDelay] (same unit) postpones the first tick.
 */
fun tickerFlow(period: Long, unit: TimeUnit, initialDelay: Long = 0L): Flow<Long> = flow {
    require(period > 0) { "period must be positive" }
    val periodMillis = unit.toMillis(period)
    if (initialDelay > 0) delay(unit.toMillis(initialDelay))
    var tick = 0L
    while (true) {
        emit(tick++)
        delay(periodMillis)
    }
}
