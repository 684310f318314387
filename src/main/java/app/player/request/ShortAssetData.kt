/*
 * Immutable value grouping a short asset with its playback settings; the nullable fields may be
 * absent, and equality and copy cover all nine properties.
 */
package app.player.request

import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

data class ShortAssetData(
    val asset: ShortAsset,
    val stopMarker: ShortStopMarker?,
    val isLive: Boolean,
    val shouldPause: Boolean,
    val pausePosition: Long?,
    val startingPoint: PlayerStartingPoint,
    val playlistParam: String?,
    val preferredSubtitles: String?,
    val preferredAudio: String?
)
