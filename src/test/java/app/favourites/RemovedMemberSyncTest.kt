package app.favourites

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import login.awaitUntil
import login.startSignedInStubs
import org.junit.After
import app.prefs.getCurrentMemberId
import app.prefs.setCurrentMemberId
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServers

/** With home open, the member in use removed on the server is dropped and home says so; the download-quality choice stays. */
@RunWith(RobolectricTestRunner::class)
class RemovedMemberSyncTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startSignedInStubs("member-token", "device-member")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun memberRemovedOnTheServerIsSynced() {
        graph.baseUrlHelper.setBaseUrl(servers.baseUrl) // the provisioning ("members.enabled") the home follows
        graph.areMembersEnabledUseCase.update(true)
        graph.appPreferences.setCurrentMemberId("m1") // the member whose track choices the player uses
        graph.appPreferences.setRememberChoice(true)
        kotlinx.coroutines.runBlocking { graph.translationsUseCase.load("en") } // as the splash does
        val home = Robolectric.buildActivity(TVApiMainActivity::class.java).setup()
        awaitUntil("the members") { graph.memberStateUseCase.members.value.isNotEmpty() }
        servers.data.members.clear()
        graph.memberRepository.expireCache() // the member list's cache time has run out
        home.pause().resume() // back on home, which asks whether the member in use is still there
        awaitUntil("the sync") { graph.appPreferences.getCurrentMemberId() == null }
        // Home tells the user which member was removed.
        awaitUntil("the message") {
            ArrayList<android.view.View>().also { home.get().window.decorView.findViewsWithText(it, "Anna was removed", android.view.View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
        }
        assertTrue(graph.appPreferences.isRememberChoice()) // the download-quality choice is another setting
    }
}
