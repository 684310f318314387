package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * A resolved play request: the asset, the stream to open and how to start it.
 */
data class AssetMediaUrl(
    val asset: ShortAsset,
    val mediaUrl: MediaUrl,
    val startedFrom: PlayerStartingPoint,
    val initialPosition: Long? = null,
    val isExpertMode: Boolean = false,
    val isRestart: Boolean = false,
    val isPaused: Boolean = false,
    val mediaUrlRequestTime: Long = System.currentTimeMillis(),
)

/**
 * A restart requested while playback was paused: it has to come back paused.
 */
val AssetMediaUrl.isRestartFromPause: Boolean
    get() = isRestart && isPaused
