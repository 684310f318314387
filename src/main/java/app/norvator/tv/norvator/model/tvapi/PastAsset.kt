package app.norvator.tv.norvator.model.tvapi

/**
 * An asset bound to a broadcast time window (start and end in epoch milliseconds).
 */
interface PastAsset {
    val startTime: Long
    val endTime: Long

    /** Minimum age of the broadcast's parental rating, 0 for none. */
    val age: Int
}
