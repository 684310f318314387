/*
 * Exercises parental guidance against signed-in stub servers in three ways: a view model that sets
 * the level and switches control off, the PIN checker, and ParentalGuidanceFragment toggling its
 * switch inside a bare AppCompatActivity. The tests read server state from servers.data.settings
 * and also seed it before opening the screen. Waiting is done either by a polling loop on the main
 * looper or by login.awaitUntil.
 */
package app.factory.settings

import android.os.Looper
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.runBlocking
import login.startSignedInStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** The parental guidance level is saved on the TV API, and the PIN is checked there. */
@RunWith(RobolectricTestRunner::class)
class ParentalGuidanceViewModelTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startSignedInStubs("session-1", "dev-old")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun levelIsSavedAndOnlyTheRightPinUnlocks() {
        // Built through the application's view model factory, so it gets its dependencies from the
        // same graph as the app.
        val viewModel = ExApplication.viewModelFactory().create(ParentalGuidanceViewModel::class.java)
        viewModel.setPgLevel(12)
        // Runs up to 300 rounds of idling the main looper with 10 ms sleeps until the selected
        // level reads 12. The asserts that follow then check both the local value and the server's
        // copy.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (viewModel.getSelectedLevel().value == 12) return@repeat
            Thread.sleep(10)
        }
        assertEquals(12, viewModel.getSelectedLevel().value)
        assertEquals(12, servers.data.settings.get("parentalGuidanceAge").asInt)

        runBlocking {
            // Level 16 is above the saved 12, so playing needs the PIN: "0000" is refused and only
            // "1234" passes.
            assertFalse(graph.parentalPinChecker.canPlay(16, "0000"))
            assertTrue(graph.parentalPinChecker.canPlay(16, "1234"))
        }

        // Switching off is stored as off on the server, not as enabled with level 0.
        viewModel.setParentalControlEnabled(false)
        login.awaitUntil("switched off") { viewModel.getCheckEnabled().value == false }
        assertFalse(servers.data.settings.get("parentalControlEnabled").asBoolean)
    }

    /** Switching guidance off and on again on its screen keeps the age the server reported. */
    @Test
    fun offAndOnKeepsTheServersAge() {
        // Seeds the server with guidance on at age 12 before the fragment loads, so the screen
        // starts from that state.
        servers.data.settings.apply { addProperty("parentalControlEnabled", true); addProperty("parentalGuidanceAge", 12) }
        val activity = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val fragment = ParentalGuidanceFragment()
        // commitNow attaches the fragment synchronously, so requireView can be called on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The SwitchCompat sits inside the parentalGuidanceSwitch row, which is why two lookups
        // are needed.
        val switch = fragment.requireView().findViewById<android.view.View>(app.di2.ResourceIds.parentalGuidanceSwitch)
            .findViewById<androidx.appcompat.widget.SwitchCompat>(app.di2.ResourceIds.switchCompat)
        login.awaitUntil("server's state shown") { switch.isChecked }
        switch.performClick()
        login.awaitUntil("off") { !servers.data.settings.get("parentalControlEnabled").asBoolean }
        // The second click turns guidance back on, after which the age must still be the 12 the
        // server reported.
        switch.performClick()
        login.awaitUntil("on") { servers.data.settings.get("parentalControlEnabled").asBoolean }
        assertEquals(12, servers.data.settings.get("parentalGuidanceAge").asInt)
    }

    /** The server reports guidance at level 0 (off): switching on re-applies the age picked before on this device. */
    @Test
    fun onFromLevelZeroReappliesTheAgePickedBefore() {
        // The server reports level 0 while local preferences hold 12, so switching on should send
        // 12 rather than 0.
        servers.data.settings.apply { addProperty("parentalControlEnabled", true); addProperty("parentalGuidanceAge", 0) }
        graph.appPreferences.setParentalGuidanceLevel(12)
        val activity = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val fragment = ParentalGuidanceFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val switch = fragment.requireView().findViewById<android.view.View>(app.di2.ResourceIds.parentalGuidanceSwitch)
            .findViewById<androidx.appcompat.widget.SwitchCompat>(app.di2.ResourceIds.switchCompat)
        val ageText = fragment.requireView().findViewById<android.view.View>(app.di2.ResourceIds.minimalAgeText)
            .findViewById<android.widget.TextView>(app.di2.ResourceIds.subtitle)
        // Waits until the age subtitle has text, which shows the server's settings reached the
        // screen before the click.
        login.awaitUntil("server's level shown") { !ageText.text.isNullOrEmpty() }
        switch.performClick()
        // Waits for any non-zero age first, then asserts that it is exactly 12.
        login.awaitUntil("on") { servers.data.settings.get("parentalGuidanceAge").asInt != 0 }
        assertEquals(12, servers.data.settings.get("parentalGuidanceAge").asInt)
    }
}
