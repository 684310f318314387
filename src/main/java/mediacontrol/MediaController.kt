package mediacontrol

import app.tracks.AudioTrack
import kotlinx.coroutines.flow.StateFlow

/**
 * Transport and track controls every player (local or remote) offers to the UI.
 */
interface MediaController {
    /** Emits whether playback is running right now. */
    val isPlayingFlow: StateFlow<Boolean>

    /** Seeks to [newProgress] ms from the start of the stream. */
    fun seekTo(newProgress: Int)

    fun setPlayWhenReady(playWhenReady: Boolean)

    /** Switches to [track]; null turns the optional track off. */
    fun selectTrack(track: AudioTrack?)

    /** Display names of the selectable tracks, in the order of [getTrackGroups]. */
    fun getTrackLabels(): List<String>

    fun getTrackGroups(): List<AudioTrack>
}
