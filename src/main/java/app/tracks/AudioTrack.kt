package app.tracks

/**
 * A selectable audio or subtitle track as shown in the track menu. [groupIndex]/[trackIndex]
 * locate it in the player's current tracks; [isText] tells subtitles from audio.
 */
data class AudioTrack(
    val id: String,
    val label: String,
    val language: String?,
    val groupIndex: Int,
    val trackIndex: Int = 0,
    val isText: Boolean = false,
    val isSelected: Boolean = false,
)
