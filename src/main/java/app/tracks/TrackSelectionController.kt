package app.tracks

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.playback.exo2.ExoTrackNameProvider
import app.player.tracks.LanguageTrackSelector
import tv.norvator.download_to_go.exoplayer.model.ExoDownloadModel

/**
 * Keeps the audio and subtitle tracks of the playing source, names them for the track menu, picks
 * the member's preferred ones when a source first reports its tracks, and applies the user's
 * choices to the [TrackSelector]. Its parameters also tell the download module which tracks to save.
 */
@UnstableApi
class TrackSelectionController(
    private val trackNameProvider: ExoTrackNameProvider,
    private val languageTrackSelector: LanguageTrackSelector,
    private val trackSelector: TrackSelector
) : ExoDownloadModel {

    /** The selector this controller applies choices to. */
    val selector: TrackSelector get() = trackSelector

    var audioGroups: List<Tracks.Group> = emptyList()
        private set
    var textGroups: List<Tracks.Group> = emptyList()
        private set
    var selectedAudio: Tracks.Group? = null
        private set
    var selectedText: Tracks.Group? = null
        private set

    private var userAudio: Pair<String, Tracks.Group>? = null
    private var userText: Pair<String, Tracks.Group>? = null
    private var preferredApplied = false

    /** What the player is playing now. */
    fun setSelectedTracks(audio: Tracks.Group?, text: Tracks.Group?) {
        selectedAudio = audio
        selectedText = text
    }

    /** The tracks of the current source; the first time, the member's preferred ones are chosen. */
    fun setTracks(audio: List<Tracks.Group>, text: List<Tracks.Group>) {
        audioGroups = audio
        textGroups = text
        if (preferredApplied || (audio.isEmpty() && text.isEmpty())) return
        preferredApplied = true
        val audioGroup = languageTrackSelector.selectAudioGroup(audio, userAudio)
        audioGroup?.let { override(it) }
        val audioLanguage = (audioGroup ?: selectedAudio)?.let { languageOf(it) }
        val textGroup = languageTrackSelector.selectSubtitleGroup(audioLanguage, text, userText)
        if (textGroup != null) override(textGroup) else disableText()
    }

    fun audioTrackNames(): List<String> = audioGroups.map { nameOf(it) }

    fun textTrackNames(): List<String> = textGroups.map { nameOf(it) }

    /** The user picked an audio track; it is kept for the member and applied at once. */
    fun selectAudio(group: Tracks.Group) {
        userAudio = languageOf(group).orEmpty() to group
        languageTrackSelector.saveAudioTrack(group)
        override(group)
    }

    /** The user picked a subtitle track, or none with null. */
    fun selectText(group: Tracks.Group?) {
        languageTrackSelector.saveTextTrack(group)
        if (group == null) {
            userText = null
            disableText()
        } else {
            userText = languageOf(group).orEmpty() to group
            override(group)
        }
    }

    /** Forgets the tracks and choices of the previous source. */
    fun reset() {
        audioGroups = emptyList()
        textGroups = emptyList()
        selectedAudio = null
        selectedText = null
        preferredApplied = false
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .clearOverrides()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .build()
        )
    }

    override fun downloadTrackParameters(): TrackSelectionParameters = trackSelector.getParameters()

    private fun override(group: Tracks.Group) {
        val indices = (0 until group.length).filter { group.isTrackSupported(it) }
        if (indices.isEmpty()) return
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .setTrackTypeDisabled(group.type, false)
                .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, indices))
                .build()
        )
    }

    private fun disableText() {
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
        )
    }

    private fun nameOf(group: Tracks.Group) = trackNameProvider.formatTrackName(group.getTrackFormat(0))

    private fun languageOf(group: Tracks.Group) = if (group.length > 0) trackNameProvider.getLanguageCode(group.getTrackFormat(0)) else null
}
