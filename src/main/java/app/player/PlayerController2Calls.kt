package app.player

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import app.analytics2.AnalyticsTracker
import app.di.downloads.StopMarkerController
import app.norvator.tv.norvator.model.player.Break
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.telrofen.session.TelroFenSessionController
import app.tracks.AudioTrack
import app.tracks.TrackSelectionController
import playback.PlayerSize

// The calls PlayerController2 makes, in the form it makes them, on the classes that provide them
// under other names.

internal fun PlayerData.getExoPlayer(): ExoPlayer = exoPlayer

internal fun PlayerData.setPlayerSizeMode(size: PlayerSize) {
    playerSizeMode = size
}

/** The asset's kind, from its model class. */
internal val ShortAsset.type: AssetType
    get() = when (this) {
        is ShortChannel -> AssetType.CHANNEL
        is ShortSeriesEpg -> AssetType.EPG_SERIES
        is ShortEpg -> AssetType.EPG
        is ShortTrailer -> AssetType.TRAILER
        is ShortVod -> AssetType.VOD
        else -> AssetType.UNKNOWN
    }

/** The TV API name of the kind, as analytics sends it. */
internal val AssetType.type: String
    get() = value

// ---- stop markers ----
// StopMarkerController's countdown is the periodic save of the resume point while playing.

internal fun StopMarkerController.startCountdown() = resumeCountdown()

internal fun StopMarkerController.stopCountdown() = pauseCountdown()

/** Holds the saving while the controls (and with them the countdown UI) are hidden. */
internal fun StopMarkerController.hide() = pauseCountdown()

/** The final resume point at [progress] (stored as finished near the end). */
internal fun StopMarkerController.getStopMarker(progress: Long) = finishStopMarker(progress)

internal fun StopMarkerController.stopMarkers(progress: Long) = stopTracking(progress)

/** [stopMarkerInSec] is the distance from the end (ms) inside which a marker counts as finished. */
internal fun StopMarkerController.startTracking(
    shortAsset: ShortAsset,
    progress: Long,
    duration: Long,
    stopMarkerInSec: Long?,
) = startTracking(asset = shortAsset, startPosition = progress, totalDuration = duration, nextThreshold = stopMarkerInSec)

// ---- streaming session ----

internal fun TelroFenSessionController.getBreaks(): List<Break>? = getAdBreaks()

// ---- analytics ----

/** Player event: [category] is the page, [metadata] the genres (JSON), empty when unknown. */
internal fun AnalyticsTracker.trackPlayerEvent(
    event: String,
    category: String,
    context: PlayerStartingPoint,
    playbackType: String,
    assetTitle: String?,
    owner: String?,
    seriesTitle: String?,
    metadata: String?,
) = trackPlayerEvent(
    eventName = event,
    pageId = category,
    startingPoint = context,
    type = playbackType,
    assetTitle = assetTitle.orEmpty(),
    contentOwner = owner,
    seriesTitle = seriesTitle.orEmpty(),
    contentGenre = metadata.orEmpty(),
)

internal fun AnalyticsTracker.trackError(error: Exception, id: String, type: String) =
    trackPlaybackException(error, id, type)

// ---- tracks ----
// The track menu lists the audio tracks first, then the subtitles.

internal fun TrackSelectionController.getTracks(): List<AudioTrack> {
    val audioNames = audioTrackNames()
    val textNames = textTrackNames()
    val audio = audioGroups.mapIndexed { i, group ->
        val format = group.getTrackFormat(0)
        AudioTrack(format.id ?: "audio-$i", audioNames[i], format.language, i, 0, false, group == selectedAudio)
    }
    val text = textGroups.mapIndexed { i, group ->
        val format = group.getTrackFormat(0)
        AudioTrack(format.id ?: "text-$i", textNames[i], format.language, i, 0, true, group == selectedText)
    }
    return audio + text
}

internal fun TrackSelectionController.getLabels(): List<String> = audioTrackNames() + textTrackNames()

/** Null turns subtitles off. */
internal fun TrackSelectionController.selectTrack(track: AudioTrack?) {
    when {
        track == null -> selectText(null)
        track.isText -> textGroups.getOrNull(track.groupIndex)?.let { selectText(it) }
        else -> audioGroups.getOrNull(track.groupIndex)?.let { selectAudio(it) }
    }
}

/** More than one audio track, or any subtitles: there is something to choose. */
internal fun TrackSelectionController.hasMultipleTracks(): Boolean = audioGroups.size > 1 || textGroups.isNotEmpty()

/** Applies the current audio and subtitle choice to the selector again (after resuming). */
internal fun TrackSelectionController.applySelection() {
    selectedAudio?.let { selectAudio(it) }
    if (textGroups.isNotEmpty()) selectText(selectedText)
}
