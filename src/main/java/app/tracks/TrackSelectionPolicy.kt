package app.tracks

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

/**
 * The app's rules for automatic track choice: adapt between bitrates even across codecs of the
 * same type, fall back to tracks beyond the device's reported capabilities rather than play
 * nothing, never pick video taller than [maxVideoHeight] lines, and keep text tracks of unknown
 * language off.
 */
@UnstableApi
class TrackSelectionPolicy(
    private val maxVideoHeight: Int = 2160
) {
    fun apply(builder: DefaultTrackSelector.Parameters.Builder): DefaultTrackSelector.Parameters.Builder = builder
        .setAllowVideoMixedMimeTypeAdaptiveness(true)
        .setAllowAudioMixedMimeTypeAdaptiveness(true)
        .setExceedRendererCapabilitiesIfNecessary(true)
        .setExceedVideoConstraintsIfNecessary(true)
        .setMaxVideoSize(Int.MAX_VALUE, maxVideoHeight)
        .setSelectUndeterminedTextLanguage(false)
}
