package app.norvator.tv.norvator.model.player

/**
 * The track language a member picked last. Stored as JSON in the preferences, one entry per member.
 */
data class TrackPerMemberData(
    val memberId: String?,
    val trackLanguage: String?,
)
