/*
 * Starts the servers, points the TV API endpoint at them and launches SplashActivity, which
 * connects to the servers' message queue. The tests push JSON frames over that queue. First a
 * malformed osd frame, then a valid OSD request; the chosen option must come back in a reply with
 * the same id. Second, an error frame, whose message must appear in the screen's snackbar
 * placeholder. Two private helpers collect the texts of a view tree and poll the main looper.
 */
package messaging

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di2.ResourceIds
import com.google.gson.JsonObject
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServers

/** The server's OSD request over the message queue is shown on the open screen and answered. */
@RunWith(RobolectricTestRunner::class)
class OsdMessageHandlerTest {
    private lateinit var servers: StubServers

    @Before
    fun start() {
        // Only the TV API endpoint is set here; the login base URL set by startLoginStubs is not
        // needed.
        servers = StubServers.start()
        ExApplication.appComponent().sharedPrefs.saveTvApiEndpoint(servers.baseUrl)
    }

    @After
    fun stop() = servers.close()

    @Test
    fun osdChoiceIsSentBackOverTheQueueAfterAMalformedFrame() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Frames sent before the app connects would reach no one, so the test waits for at least
        // one connection.
        waitFor { servers.connectionCount >= 1 }
        // This osd frame has a type and id but no data; the valid request sent next must still be
        // handled.
        servers.sendToApp(JsonObject().apply { addProperty("type", "osd"); addProperty("id", "bad-1") })
        // sendOsd returns the id that the app's reply must carry.
        val id = servers.sendOsd("", "New channels are here", listOf("Later", "Show me", "Never"))
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertTrue(choices.isShown)
        assertTrue(texts(choices.rootView).any { it.startsWith("New channels are here") }) // no title: the text comes first
        // adapter.getView builds a row for position 1, "Show me", so the click works even though
        // the list was never laid out.
        choices.performItemClick(choices.adapter.getView(1, null, choices), 1, 1)
        shadowOf(Looper.getMainLooper()).idle()

        // Replies are pulled until one carries the request id, so any other message from the app
        // is skipped.
        val reply = generateSequence { servers.awaitAppMessage() }.first { it.get("id")?.asString == id }
        assertEquals(true, reply.getAsJsonObject("data").get("success").asBoolean)
        assertEquals("Show me", reply.getAsJsonObject("data").get("choice").asString)
    }

    @Test
    fun queueErrorIsShownOnTheScreen() {
        val screen = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { servers.connectionCount >= 1 }
        servers.sendToApp(JsonObject().apply {
            addProperty("type", "error"); addProperty("id", "e1")
            add("data", JsonObject().apply { addProperty("code", "E42"); addProperty("message", "Your package changed") })
        })
        val placeholder = screen.findViewById<ViewGroup>(ResourceIds.snackbar_placeholder)
        // The whole placeholder tree is searched, since the error text sits in a view added inside
        // it.
        waitFor { texts(placeholder).contains("Your package changed") }
    }

    /**
     * Depth-first walk: a TextView gives its text, a ViewGroup recurses into its children and any
     * other view adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Polls up to 500 times, 10 ms apart, so about five seconds plus idle time, then fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }
}
