package app.player

import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

/** Position in the current item, in ms; never negative. */
fun ExoPlayer.playbackProgress(): Long = currentPosition.coerceAtLeast(0L)

/** Duration of the current item in ms, 0 while it is unknown. */
fun ExoPlayer.playbackDuration(): Long = duration.takeIf { it != C.TIME_UNSET }?.coerceAtLeast(0L) ?: 0L
