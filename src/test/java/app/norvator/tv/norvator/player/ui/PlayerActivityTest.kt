package app.norvator.tv.norvator.player.ui

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.player.di.OnlinePlayerViewModel
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServers
import ui.startPlayback

/** E1: the app's play navigation opens the player, which plays the stream the play request returns. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = StubServers.start()
        graph.sharedPrefs.saveTvApiEndpoint(servers.baseUrl)
        graph.appPreferences.setSessionToken(signIn())
        online()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun playsTheStreamOfThePlayRequest() {
        val player = open("v1")
        await("stream loaded") { player.playerController.player.currentMediaItem != null }
        assertTrue(servers.requests.any { it.method == "POST" && it.path.endsWith("/assets/v1/play") })
        val uri = player.playerController.player.currentMediaItem!!.localConfiguration!!.uri.toString()
        assertEquals(servers.baseUrl + "media/v1/index.m3u8", uri)
    }

    @Test
    fun unknownAssetShowsNotFound() {
        val player = open("nope")
        await("error") { player.playerViewModel.state.value is OnlinePlayerViewModel.State.Error }
        val error = player.playerViewModel.state.value as OnlinePlayerViewModel.State.Error
        assertEquals(OnlinePlayerViewModel.KEY_NOT_FOUND to "404", error.messageKey to error.errorCode)
        assertEquals(null, player.playerController.player.currentMediaItem)
    }

    private fun open(assetId: String): PlayerActivity {
        val app = RuntimeEnvironment.getApplication()
        app.startPlayback(ShortVod(id = assetId, title = assetId), autoPlay = true)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    /** A session of the stand-in's account (password, then pair hash), as a login leaves it. */
    private fun signIn(): String {
        val http = OkHttpClient()
        fun get(query: String) = http.newCall(Request.Builder().url(servers.baseUrl + "challenge?" + query).build()).execute()
            .use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        val hash = get("login=anna@example.org&password=secret1").get("hash").asString
        return get("hash=$hash").get("sessionToken").asString
    }

    /** The device is on Wi-Fi with internet (Robolectric's network has no capabilities). */
    private fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    private fun await(what: String, condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
