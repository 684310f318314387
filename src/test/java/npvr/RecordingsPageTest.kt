/*
 * Signs in against stub servers, then shows a page built from a "list=recordings" filter and
 * checks that it lists the one seeded recording. After that it clears the autoplay preference and
 * signals a recordings change, and checks that the page reloads with no assets. Stub servers start
 * in setup before any activity is built, and close after each test.
 */
package npvr

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.tvapi.PageFragment
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import login.awaitUntil
import login.startSignedInStubs
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServers
import java.time.LocalDate
import java.time.ZoneOffset

/** The profile's "npvr" feature sets the recording type the recordings list follows; a recordings refresh reloads it. */
@RunWith(RobolectricTestRunner::class)
class RecordingsPageTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startSignedInStubs("npvr-token", "device-npvr")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun recordingsFollowTheNpvrTypeAndReloadOnRefresh() {
        // The id is "ch1-" plus today's UTC midnight in epoch minutes: a midnight at epoch second
        // 1,700,006,400 gives "ch1-28333440", and the division is exact because midnight is a
        // whole minute.
        val recording = "ch1-" + LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond() / 60 // today's first programme
        servers.data.recordings.apply { clear(); add(recording) }
        val home = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()
        // Both conditions are polled together, so the page is only created once the menu has
        // loaded and the stored preference resolves to the NPVR type.
        awaitUntil("the profile's nPVR type") { home.menuPages.isNotEmpty() && NpvrHelper.resolveRecordingType(graph.appPreferences) == RecordingType.NPVR }
        val page = PageFragment.factory.create(NavComponent("rec", "rec", "rec", null, FilterComponent("rec", "rec", "list=recordings")))
        home.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, page).commitNow()
        // The ids are compared as an ordered list, so any extra or leftover asset keeps the wait
        // going.
        awaitUntil("the recordings") { page.assets.map { it.id } == listOf(recording) }

        graph.appPreferences.updateAutoplayPlayer(emptyList()) // as a profile without "npvr" stores it
        // The server still holds the recording, so an empty page after this signal can only come
        // from the changed preference.
        graph.npvrManager.notifyRecordingsChanged()
        awaitUntil("the reload") { page.assets.isEmpty() }
    }
}
