package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.common.SourceOfDuration

/**
 * A span on the timeline of the playing asset, in ms from the stream start.
 */
data class EventTimelineCue(
    val id: String?,
    val start: Int,
    val end: Int,
    val duration: Int,
    val type: TimelineCueType,
    val label: String?,
    val source: SourceOfDuration,
) {
    operator fun contains(position: Long): Boolean = position >= start && position < end
}
