package app.norvator.tv.norvator.model.tvapi

/**
 * Visual style of a discovery row. [viewType] is the adapter view type of the row (0..4);
 * rows shown under the extended header shift it by a fixed offset.
 */
enum class Style(val value: String, val viewType: Int) {
    DEFAULT("default", 0),
    SMALL_SPACE("smallSpace", 1),
    LARGE("large", 2),
    LARGE_SMALL_SPACE("largeSmallSpace", 3),
    COMPACT("compact", 4);

    companion object {
        private const val VIEW_TYPE_COUNT = 5

        fun fromValue(value: String?): Style =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: DEFAULT

        /**
         * True for the styles that draw their row with reduced spacing. Shifted view types
         * (header rows) are folded back onto the base view types.
         */
        fun isSmallSpaceStyle(viewType: Int): Boolean {
            val base = if (viewType >= 0) viewType % VIEW_TYPE_COUNT else viewType
            return base == SMALL_SPACE.viewType || base == LARGE_SMALL_SPACE.viewType
        }
    }
}
