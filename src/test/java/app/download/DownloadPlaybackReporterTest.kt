/*
 * Checks that a playback session stored while offline is posted to the TV API on the stub servers
 * once connectivity returns, and is then removed from preferences. Each test starts signed-in stub
 * servers and closes them afterwards. The test stores a session, registers the reporter's network
 * listener, makes the active network report internet access and broadcasts a connectivity change.
 * It then polls the main looper until the report has arrived and the local sessions are empty.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import login.startSignedInStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServers

/** Downloads watched offline are reported to the TV API when the connection comes back. */
@RunWith(RobolectricTestRunner::class)
class DownloadPlaybackReporterTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startSignedInStubs("session-1", "dev-old")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun offlineSessionsAreSentOnReconnect() {
        graph.appPreferences.addDownloadPlaybackSession(DownloadPlaybackSession("v1", 1_000L, 61_000L, 60_000L))
        // Registering has to come before the broadcast below, or the listener would not be there
        // to receive it.
        graph.downloadPlaybackReporter.registerNetworkListener() // as the home screen does

        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Gives the network the INTERNET capability, so a capability check on the active network
        // reports it as online.
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        // Sent only after the capabilities are set, so anything the listener reads on receiving it
        // already sees the network as online.
        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))

        // Polls up to 300 times, idling the main looper and then sleeping 10 ms. return@repeat
        // ends only the current round, so once both conditions hold, the remaining rounds each
        // idle and return without sleeping.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (servers.data.downloadReports.isNotEmpty() && graph.appPreferences.getDownloadPlaybackSessions().isEmpty()) return@repeat
            Thread.sleep(10)
        }
        // single() also asserts that exactly one report reached the server.
        val sessions = servers.data.downloadReports.single().getAsJsonArray("sessions")
        assertEquals("v1", sessions.single().asJsonObject.get("assetId").asString)
        assertTrue(graph.appPreferences.getDownloadPlaybackSessions().isEmpty())
    }
}
