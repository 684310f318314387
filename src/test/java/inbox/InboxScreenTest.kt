/*
 * Starts the servers with a known session, delivers two pushes through MyFirebaseMessagingService
 * and opens TVApiMainActivity. The inbox entry in the home bar is found by its tag, and its label
 * must end with the unread count. Clicking it shows InboxFragment, whose root LinearLayout holds
 * one row per message, tagged with the message id. Clicking the older row must lower the count by
 * one and mark that message handled in storage.
 */
package inbox

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import login.awaitUntil
import login.startSignedInStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServers
import utils.EmarsysMessageUtils

/** The home bar shows the unread count; the inbox lists the pushes newest first and opening one marks it opened. */
@RunWith(RobolectricTestRunner::class)
class InboxScreenTest {
    private lateinit var servers: StubServers

    @Before
    fun start() {
        // The token is registered in the server's session table and saved in preferences, so the
        // app's requests with it are accepted.
        servers = startSignedInStubs("inbox-token", "device-inbox")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun inboxListsThePushesAndOpeningOneLowersTheBadge() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Each push carries only an id and a title; m2 is delivered after m1.
        for (id in listOf("m1", "m2")) service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId(id).addData("title", "Title $id").build())
        val home = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()
        val bar = home.findViewById<View>(R.id.homeNavBar)
        // The bar fills in the background, so the entry is polled for by its tag before it is
        // read.
        awaitUntil("the inbox entry") { bar.findViewWithTag<View>(InboxFragment.PAGE_ID) != null }
        val entry = bar.findViewWithTag<TextView>(InboxFragment.PAGE_ID)
        assertTrue(entry.text.endsWith("(2)"))

        entry.performClick()
        val rows = home.supportFragmentManager.findFragmentByTag(InboxFragment.PAGE_ID)!!.requireView() as LinearLayout
        awaitUntil("the messages") { rows.childCount == 2 }
        // m2 arrived last, so newest-first order puts it at index 0.
        assertEquals(listOf("m2", "m1"), (0 until rows.childCount).map { rows.getChildAt(it).tag })
        // Index 1 is therefore m1, the message checked as handled at the end.
        rows.getChildAt(1).performClick()
        awaitUntil("the badge") { home.unreadCount == 1 && entry.text.endsWith("(1)") }
        // The message is read back from storage inside runBlocking; !! makes a missing m1 fail the
        // test.
        assertTrue(EmarsysMessageUtils.isHandled(runBlocking { ExApplication.appComponent().pushZenvotoHelper.getMessage("m1") }!!))
    }
}
