/*
 * Pairs an ExoPlayer with its mode and a mutable size; isFullSize is true only when the size is
 * FULL.
 */
package app.player

import androidx.media3.exoplayer.ExoPlayer
import playback.PlayerMode
import playback.PlayerSize

data class PlayerData(
    private val player: ExoPlayer,
    var playerSizeMode: PlayerSize,
    private val playerMode: PlayerMode,
) {
    val exoPlayer: ExoPlayer
        get() = player

    val isFullSize: Boolean
        get() = playerSizeMode == PlayerSize.FULL
}
