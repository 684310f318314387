package app.norvator.tv.norvator.model.player

/**
 * Kinds of marked spans on an asset's timeline.
 */
enum class TimelineCueType {
    INTRO,
    RECAP,
    CREDITS,
    COMMERCIAL,
}
