package app.norvator.tv.norvator.model.parentalControl

/**
 * Parental-guidance rating system whose icons are shown next to assets.
 */
enum class PGIconType {
    CNC,
    FSK,
    Nicam,
    Vietnam;

    companion object {
        /** Maps the rating-system name from the server; unknown names fall back to [Nicam]. */
        fun mapPgGuidanceRating(ratingSystem: String?): PGIconType =
            values().firstOrNull { it.name.equals(ratingSystem?.trim(), ignoreCase = true) } ?: Nicam

        /**
         * Selectable parental-guidance levels of a rating system, level (minimum age) to display
         * name, in ascending order. Level 0 is left out: it means parental guidance is off.
         */
        fun mapPgGuidanceRating(ratingSystem: PGIconType): Map<Int, String> =
            when (ratingSystem) {
                CNC -> listOf(10, 12, 16, 18)
                FSK -> listOf(6, 12, 16, 18)
                Nicam -> listOf(6, 9, 12, 14, 16, 18)
                Vietnam -> listOf(13, 16, 18)
            }.associateWith { it.toString() }
    }
}
