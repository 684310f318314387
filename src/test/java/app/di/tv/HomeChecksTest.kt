package app.di.tv

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServers

/** B16 root check and the developer menu, each started by the home screen. */
@RunWith(RobolectricTestRunner::class)
class HomeChecksTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun signIn() {
        servers = StubServers.start()
        graph.sharedPrefs.saveTvApiEndpoint(servers.baseUrl)
        servers.data.sessions["checks-token"] = "device-checks"
        graph.appPreferences.setSessionToken("checks-token")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun rootedDeviceIsRememberedAndRefusedWhenBlocking() {
        ShadowBuild.setTags("release-keys,test-keys")
        graph.appPreferences.setShouldBlockRootedDevices(true)
        openHome()
        await { graph.appPreferences.isDeviceRooted() && ShadowDialog.getLatestDialog() != null }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun menuKeyOpensTheDeveloperMenuOnlyWithTheDebugFlag() {
        val home = openHome()
        await { home.menuPages.isNotEmpty() }
        assertEquals(false, home.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))
        graph.appPreferences.setDebugFlag(true)
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))
        assertNotNull(ShadowAlertDialog.getLatestDialog())
        // The TV API debug switch's re-login ends in the home's refresh of the page shown.
        home.refreshContent()
        await { home.menuPages.isNotEmpty() }
    }

    private fun openHome(): TVApiMainActivity =
        Robolectric.buildActivity(TVApiMainActivity::class.java, Intent()).setup().get()

    private fun <T : Any> await(value: () -> T?): T {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { if (it != false) return it }
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }
}
