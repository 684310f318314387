/*
 * Logs in through tvApiLoginService with an SSO token for device "tv-1" and adds two devices to
 * the server's list. It gives the active network internet and starts autoplay of a short VOD. The
 * player is built from the started intent, and setup waits for the AlertDialog that lists the
 * devices. Each test then clicks another device, this device or the negative button. It checks the
 * player state, the dialog shown again, or the sign-out together with the server's device list.
 */
package melrorex

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.player.ui.PlayerActivity
import app.player.di.OnlinePlayerViewModel
import com.google.gson.JsonParser
import login.awaitUntil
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServers
import ui.startPlayback

/** A play refused at the account's device limit lists its devices; removing one plays, signing out opens the login. */
@RunWith(RobolectricTestRunner::class)
class DeviceLimitTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()
    private lateinit var player: PlayerActivity
    private lateinit var dialog: AlertDialog

    @Before
    fun refusedPlay() {
        servers = login.startLoginStubs()
        // blockingFirst waits for the first value of the login stream; setup stops here if that
        // value is false.
        assertTrue(graph.tvApiLoginService.logInWithStrategy(SSOTokenStrategy.SSOToken("4711"), "tv-1").blockingFirst())
        // Two more devices than the seed's limit of three allows.
        synchronized(servers.data) {
            // lastUsed 1700000500000 for dev-a against 1700000900000 for dev-b makes Bedroom the
            // more recent, which fixes the expected order.
            servers.data.devices += JsonParser.parseString("""{"id": "dev-a", "name": "Kitchen", "lastUsed": 1700000500000}""").asJsonObject
            servers.data.devices += JsonParser.parseString("""{"id": "dev-b", "name": "Bedroom", "lastUsed": 1700000900000}""").asJsonObject
        }
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capabilities are set before playback is started, so the player sees an active
        // network with internet.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        val app = RuntimeEnvironment.getApplication()
        app.startPlayback(ShortVod(id = "v1", title = "v1"), autoPlay = true)
        // The player is built from the intent startPlayback queued, so it gets the VOD and the
        // autoplay flag.
        player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The list appears only after the server refuses the play, so the test polls for a showing
        // dialog.
        awaitUntil("device list") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    @After
    fun stop() = servers.close()

    @Test
    fun devicesAreListedNewestFirstAndRemovingOnePlays() {
        val labels = shadowOf(dialog).items.map { it.toString() }
        assertTrue(labels[0], labels[0].startsWith("Android TV (")) // this device, just signed in
        // The other devices follow newest first: Bedroom, Kitchen, then the seed's own device.
        assertEquals(listOf("Bedroom", "Kitchen", "Living room TV"), labels.drop(1))
        // Item 3 is "Living room TV"; removing it leaves three devices, tv-1, dev-a and dev-b, and
        // playback goes ahead.
        shadowOf(dialog).clickOnItem(3)
        awaitUntil("playing") { player.playerViewModel.state.value is OnlinePlayerViewModel.State.Playing }
        assertEquals(setOf("tv-1", "dev-a", "dev-b"), servers.data.devices.map { it.get("id").asString }.toSet())
    }

    @Test
    fun pickingThisDeviceShowsTheSameListAgain() {
        val labels = shadowOf(dialog).items.toList()
        // Each of ten rounds clicks this device's row and expects the same labels again; the final
        // count of four shows that nothing was removed.
        repeat(10) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(labels, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.toList())
        }
        assertEquals(4, servers.data.devices.size)
    }

    @Test
    fun signingOutEndsTheSessionAndOpensTheLogin() {
        // The negative button takes the sign-out path instead of removing a device.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        awaitUntil("login opened") { shadowOf(player).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        // Both the local session and the server's list are polled, since the sign-out reaches the
        // server in the background.
        awaitUntil("signed out") { !graph.sessionData.isLoggedIn && servers.data.devices.none { it.get("id").asString == "tv-1" } }
    }
}
