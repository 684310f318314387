/*
 * Checks the graph's Chromecast controller against stub servers, after a password login and a hash
 * login made before each test. Without shadows no receiver is connected, so two tests only resolve
 * assets, publish one to the player screen and fetch a mirror token. Tests that name
 * ShadowPlayServicesPresent and ShadowConnectedCastContext get a receiver through
 * CastReceiver.current. They check the commands it receives and the tracks and marker it sends
 * back. After each test the servers are closed and CastReceiver.current is cleared.
 */
package app.cast.player

import android.os.Looper
import app.norvator.tv.norvator.ExApplication
import app.player.request.ShortAssetData
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.norvator.tv.norvator.model.cast.MirrorType
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import login.awaitUntil
import org.robolectric.annotation.Config
import stubs.server.CastReceiver
import stubs.server.ShadowConnectedCastContext
import stubs.server.ShadowPlayServicesPresent
import stubs.server.StubServers

/**
 * The cast player as the graph builds it. The Cast SDK cannot start under Robolectric (no Play
 * Services), so no receiver is connected unless a test names the receiver stand-in's shadows.
 */
@RunWith(RobolectricTestRunner::class)
class CastPlayerTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun logIn() {
        servers = login.startLoginStubs()
        val account = servers.data.account
        // The password login returns a hash, and a second call exchanges it for the session. Both
        // must succeed before any test runs.
        val hash = graph.loginService.logIn(account.get("login").asString, account.get("password").asString).blockingFirst()
        assertTrue(graph.loginService.logInWithHash(hash).blockingFirst())
    }

    @After
    fun stop() {
        servers.close()
        CastReceiver.current = null
    }

    @Test
    fun assetsToCastAreResolvedFromTheTvApi() = runBlocking {
        // Without a connected receiver nothing is mirrored, so playback stays local.
        assertNull(graph.mirrorPlayerProvider.selectPlayer())
        val cast = graph.chromecastController

        // Resolving an episode brings its series along and passes the playlist parameter through
        // unchanged.
        val episode = cast.loadAssetFor("e1", null, "continue")!!
        assertEquals(StreamType.VOD, episode.streamType)
        assertEquals("s1", episode.series?.id)
        assertEquals("Castle Stories", (episode.asset as ShortVod).seriesTitle)
        assertEquals("continue", episode.playlistParam)

        val live = cast.loadAssetFor("ch1", null, null)!!
        assertEquals(StreamType.LIVE_TV, live.streamType)
        assertEquals("ch1", live.channel?.id)
        // An id the server does not know gives nothing to cast.
        assertNull(cast.loadAssetFor("nope", null, null))

        // The request names receiver-1. The stubs record which receiver each issued token is for,
        // and the next line reads that record back.
        val token = graph.transaction.fetchMirrorToken(
            MirrorTokenRequest(MirrorType.GOOGLE_CAST.mirrorType, "Living room", "receiver-1", "Chromecast", 4)
        ).data
        assertEquals("receiver-1", servers.data.mirrorTokens[token])
    }

    @Test
    fun castAssetIsPublishedToThePlayerScreen() {
        val cast = graph.chromecastController
        // The channel is fetched from the TV API, so startCasting gets the server's own asset.
        val channel = runBlocking { graph.transaction.getAsset("ch2").data } as ShortChannel
        var published: ShortAssetData? = null
        // Collects on the graph's scope, skipping nulls, and keeps the latest asset published. It
        // is cancelled once the checks are done.
        val watcher = graph.coroutineScope.launch { cast.playerAssetData.filterNotNull().collect { published = it } }
        runBlocking { cast.startCasting(channel, null, true, PlayerStartingPoint.HOME, "home") }
        // Advancing the main looper by two seconds lets the publication run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("ch2", published?.asset?.id)
        assertEquals("home", published?.playlistParam)
        assertTrue(published!!.isLive)
        watcher.cancel()
        cast.reset()
    }

    @Test
    @Config(shadows = [ShadowPlayServicesPresent::class, ShadowConnectedCastContext::class])
    fun castSessionIsControlledAndFollowed() = runBlocking {
        // A connected receiver: playback goes to the cast player, which loads the film there.
        val cast = graph.mirrorPlayerProvider.selectPlayer() as ChromecastController
        val receiver = CastReceiver.current!!
        // The callbacks do nothing. The load reaches the receiver asynchronously, so the playing
        // state is awaited.
        cast.startCasting(cast.loadAssetFor("v1", null, null)!!, null, { _, _ -> }, false, null, null, null) {}
        awaitUntil("the receiver playing the load") { cast.isPlayingFlow.value }
        // Cleared, so the list compared below holds only the commands sent after this point.
        receiver.received.clear()

        // The first toggle pauses and the second resumes. The paused state is read from the
        // receiver's status.
        cast.togglePause(false)
        assertEquals(false, cast.isPlayingFlow.value) // from the receiver's status
        cast.togglePause(false)
        cast.seekBy(60_000)
        // Example: the position becomes seekable.last - 1000. Adding 60000 would pass the end, so
        // the command sent is seek 3600000, the end of the range.
        receiver.position = receiver.seekable.last - 1_000
        cast.seekBy(60_000) // clamped to the end of the seekable range
        // Sends both a tracks command and a custom activeTracks message carrying the ids, as the
        // expected list shows.
        cast.setActiveTracks(longArrayOf(2))
        assertEquals(listOf("pause", "play", "seek 60000", "seek 3600000", "tracks 2", """message {"type":"activeTracks","data":[2]}"""), receiver.received)

        var marker: Pair<String, *>? = null
        // Starts collecting stop markers and idles the looper so the collector is listening before
        // the receiver sends one.
        val watcher = graph.coroutineScope.launch { graph.castStopMarkerEvent.flow.collect { marker = it } }
        shadowOf(Looper.getMainLooper()).idle()
        // The track marked active, id 2, becomes the selected track group, with language de.
        receiver.sendToApp("currentTracks", """[{"id": "2", "language": "de", "type": "AUDIO", "active": true}]""")
        receiver.sendToApp("marker", """{"position": 1200000, "duration": 5400000}""")
        awaitUntil("the receiver's tracks and marker in the app") { cast.getTrackGroups().isNotEmpty() && marker != null }
        assertEquals("de", cast.getTrackGroups().single { it.isSelected }.language)
        // The marker's first element is the id of the asset being cast.
        assertEquals("v1", marker!!.first)
        watcher.cancel()
    }

    /** A mirror token that the TV API cannot give ends the cast attempt with the request's failure. */
    @Test
    @Config(shadows = [ShadowPlayServicesPresent::class, ShadowConnectedCastContext::class])
    fun failedMirrorTokenReachesOnError() = runBlocking {
        val cast = graph.mirrorPlayerProvider.selectPlayer() as ChromecastController
        val film = cast.loadAssetFor("v1", null, null)!!
        // Closing the servers after the asset is resolved makes the mirror token request fail.
        servers.close()
        var error: app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse? = null
        cast.startCasting(film, null, { _, e -> error = e }, false, null, null, null) {}
        awaitUntil("the failure reported") { error != null }
        // The failure ends the attempt before any load command reaches the receiver.
        assertTrue(CastReceiver.current!!.received.none { it.startsWith("load") })
    }
}
