/*
 * Jumps a live channel stream back from the end of its window once, when the player reports a
 * negative live offset. The only state is one flag. It is cleared whenever the live offset becomes
 * unknown, so the jump can happen again after each such reset.
 */
package app.injection.player

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import kotlinx.coroutines.flow.StateFlow as PreferredLocaleFlow
import java.util.concurrent.TimeUnit

class LiveEdgeSeekListener(
    private val player: ExoPlayer,
    private val mediaUrl: PreferredLocaleFlow<AssetMediaUrl>
) : Player.Listener {

    private var seekMade = false

    private fun shouldApplySeekWorkaround(assetMediaUrl: AssetMediaUrl) = with(assetMediaUrl) {
        asset is ShortChannel && !isRestart
    }

    /**
     * Example: a duration of 3,600,000 ms gives a seek to 3,570,000 ms. The media URL is read at
     * event time, so once a restart asset is current, no further seeks happen.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        if (player.currentLiveOffset == C.TIME_UNSET) {
            // No live offset known: allow the seek again later.
            seekMade = false
        } else if (!seekMade && player.currentLiveOffset < 0 && shouldApplySeekWorkaround(mediaUrl.value)) {
            seekMade = true
            player.seekTo(player.duration - OFFSET)
        }
    }

    companion object {
        /**
         * 30 seconds expressed as 30,000 ms.
         */
        private val OFFSET = TimeUnit.SECONDS.toMillis(30)
    }
}
