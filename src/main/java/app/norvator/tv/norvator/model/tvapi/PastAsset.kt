package app.norvator.tv.norvator.model.tvapi

/**
 * An asset bound to a broadcast time window (start and end in epoch milliseconds).
 */
interface PastAsset {
    val startTime: Long
    val endTime: Long
}
