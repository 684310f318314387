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
    }
}
