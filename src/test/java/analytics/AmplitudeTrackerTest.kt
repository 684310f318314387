/*
 * Drives the app's analytics tracker against stub servers and reads back the events they
 * collected. Before each test, fresh servers are started, the TV API endpoint is pointed at them
 * and the tracker is enabled. Events are sent asynchronously, so checks go through waitFor, which
 * idles the main looper and polls. The last test closes the servers to show that an unsent event
 * stays queued.
 */
package analytics

import android.os.Looper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** The tracker the app installs at start sends its events and identify calls to the collector. */
@RunWith(RobolectricTestRunner::class)
class AmplitudeTrackerTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = StubServers.start()
        graph.sharedPrefs.saveTvApiEndpoint(servers.baseUrl)
        graph.analyticsTracker.setEnabled(true) // the device profile's analytics switch
    }

    @After
    fun stop() = servers.close()

    @Test
    fun screenChangesReachTheCollector() {
        ExApplication.getAnalytics().getScreenTracker().trackScreen("home", "login")
        // Waits for the event to arrive and for the queue to empty. Without the second condition,
        // the pendingCount check below could run before the send is done.
        waitFor { servers.data.analyticsEvents.isNotEmpty() && graph.analyticsTracker.pendingCount() == 0 }
        val event = servers.data.analyticsEvents.single()
        assertEquals("screen_view", event.get("event_type").asString)
        assertEquals("home", event.getAsJsonObject("event_properties").get("source").asString)
        assertEquals(graph.analyticsTracker.pendingCount(), 0)
    }

    /** Signed in, the device profile the home screen fetches switches sending on; its screens reach the collector. */
    @Test
    fun theDeviceProfileSwitchesSendingOn() {
        // Disabled first, so an event can only reach the collector if the device profile the
        // activity fetches switches sending back on.
        graph.analyticsTracker.setEnabled(false)
        // The stubs map this session token to a device, and the app stores it as its session, so
        // the activity starts signed in.
        servers.data.sessions["amp-token"] = "amp-device"
        graph.appPreferences.setSessionToken("amp-token")
        Robolectric.buildActivity(TVApiMainActivity::class.java).setup()
        waitFor { servers.data.analyticsEvents.any { it.get("event_type").asString == "page_home" } }
    }

    /** After a login the events carry the signed-in user's id. */
    @Test
    fun eventsCarryTheSignedInUsersId() {
        graph.baseUrlHelper.setBaseUrl(servers.baseUrl)
        // SSO login against the stubs. The user id u1 checked below is the one these stubs give
        // back for this token.
        assertTrue(graph.tvApiLoginService.logInWithStrategy(SSOTokenStrategy.SSOToken("4711"), "tv-1").blockingFirst())
        graph.analyticsTracker.trackSimpleEvent("app_launch")
        waitFor { servers.data.analyticsEvents.isNotEmpty() }
        assertEquals("u1", servers.data.analyticsEvents.single().get("user_id").asString)
    }

    @Test
    fun identifySendsTheUserProperties() {
        graph.analyticsTracker.trackUserInfo(UserInfoModel("u1", userType = "paying", products = listOf("basic", "films")))
        waitFor { servers.data.analyticsEvents.isNotEmpty() }
        val event = servers.data.analyticsEvents.single()
        // Identify calls reach the collector as events of type $identify, with the product list
        // joined by commas.
        assertEquals("\$identify", event.get("event_type").asString)
        assertEquals("basic,films", event.getAsJsonObject("user_properties").get("products").asString)
    }

    @Test
    fun eventsWaitWhileTheCollectorIsUnreachable() {
        // With the servers closed, flush returns null and the event stays in the queue, leaving
        // exactly one pending.
        servers.close()
        graph.analyticsTracker.trackSimpleEvent("app_launch")
        assertNull(runBlocking { graph.analyticsTracker.flush() })
        assertEquals(1, graph.analyticsTracker.pendingCount())
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 500 rounds, each with a 10 ms sleep, so about five seconds before the assertion
        // error.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }
}
