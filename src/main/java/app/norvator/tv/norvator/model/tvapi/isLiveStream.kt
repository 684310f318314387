package app.norvator.tv.norvator.model.tvapi

/** Current time (ms) used for live/past/future checks. */
val now: Long
    get() = getNow()

/**
 * True for a channel, and for a broadcast ([PastAsset]) that is on air right now. Declared on Any
 * because broadcasts are reached both as [ShortAsset] and as [PastAsset].
 */
fun Any.isLiveStream(): Boolean = when (this) {
    is ShortChannel -> true
    is PastAsset -> now in startTime until endTime
    else -> false
}
