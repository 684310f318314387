/*
 * Builds a dynamic-proxy ExoPlayer that reports a position past the live edge and records every
 * seek. It feeds LiveEdgeSeekListener two timeline changes, then compares the recorded seek
 * positions for a live channel, a restarted channel and a VOD.
 */
package app.injection.player

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortVod
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** A live channel played past its live edge goes back 30 s, once; a restart or a VOD stays. */
@RunWith(RobolectricTestRunner::class)
class LiveEdgeSeekListenerTest {

    private fun seeksFor(asset: ShortAsset, isRestart: Boolean = false): List<Long> {
        val seeks = mutableListOf<Long>()
        // The player is past the live edge: its live offset is negative.
        val player = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoPlayer::class.java)) { _, method, args ->
            when (method.name) {
                "getCurrentLiveOffset" -> -5_000L
                "getDuration" -> 600_000L
                "seekTo" -> { seeks += args.last() as Long; null }
                else -> null
            }
        } as ExoPlayer
        val mediaUrl = MutableStateFlow(AssetMediaUrl(asset, MediaUrl("http://127.0.0.1/x.mpd"), PlayerStartingPoint.LIVE_TV, isRestart = isRestart))
        val listener = LiveEdgeSeekListener(player, mediaUrl)
        // Two timeline changes are sent, so a listener that seeks only once leaves a single entry.
        repeat(2) { listener.onTimelineChanged(Timeline.EMPTY, 0) }
        return seeks
    }

    @Test
    fun onlyALiveChannelSeeksBackFromPastTheEdgeAndOnlyOnce() {
        // 570_000 is the 600_000 ms duration minus 30 s.
        assertEquals(listOf(570_000L), seeksFor(ShortChannel(id = "ch1")))
        assertEquals(emptyList<Long>(), seeksFor(ShortChannel(id = "ch1"), isRestart = true))
        assertEquals(emptyList<Long>(), seeksFor(ShortVod(id = "v1")))
    }
}
