package app.norvator.tv.norvator.model.settings

/**
 * Streaming-quality levels that can be chosen for mobile data, from the most data-saving to the
 * best picture. [key] is the name used in flavor configuration and translation keys.
 */
enum class RestrictionType(val key: String) {
    LOW("low"),
    AVERAGE("average"),
    BETTER("better"),
    BEST("best");

    companion object {
        fun fromKey(key: String?): RestrictionType? = values().firstOrNull { it.key.equals(key, ignoreCase = true) }
    }
}
