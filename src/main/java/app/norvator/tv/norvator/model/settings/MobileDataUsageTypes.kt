package app.norvator.tv.norvator.model.settings

/**
 * One mobile-data quality level offered by the flavor: its [type] and the quality [value] stored
 * in the preferences when the user picks it (e.g. a maximum bitrate or a quality profile name).
 */
data class MobileDataUsageTypes(
    val type: RestrictionType,
    val value: String
)
