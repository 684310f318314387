package app.norvator.tv.norvator.model.tvapi

/**
 * Source of the assets of a discovery row, as the TV API names it.
 */
enum class DiscoveryRowType(val value: String) {
    QUERY("query"),
    COLLECTION("collection"),
    CONTINUE_WATCHING("continueWatching"),
    FAVORITES("favorites"),
    RECORDINGS("recordings"),
    RECOMMENDATIONS("recommendations"),
    NAVIGATION("navigation"),
    UNKNOWN("");

    companion object {
        fun fromValue(value: String?): DiscoveryRowType =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) && it != UNKNOWN } ?: UNKNOWN
    }
}
