package app.norvator.tv.norvator.playback.exo2

import androidx.media3.common.util.UnstableApi
import app.tracks.TrackSelectionController
import app.tracks.TrackSelector

/**
 * The track state of one player screen: the selection controller and, through it, the selector
 * the main player is built with, so both always act on the same selector.
 */
@UnstableApi
class ExoTrackState(private val trackSelectionController: TrackSelectionController) {

    fun trackSelector(): TrackSelector = trackSelectionController.selector

    fun trackSelectionState(): TrackSelectionController = trackSelectionController
}
