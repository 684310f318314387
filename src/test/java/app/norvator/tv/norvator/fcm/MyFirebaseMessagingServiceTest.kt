/*
 * Creates MyFirebaseMessagingService with Robolectric and hands it a RemoteMessage that carries
 * only data fields. After idling the main looper, it checks the inbox read through the push
 * helper, the badge count and the intent announced under ACTION_PUSH_MESSAGE.
 */
package app.norvator.tv.norvator.fcm

import android.os.Looper
import app.norvator.tv.norvator.ExApplication
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A marketing push reaches the app's service, lands in the inbox, raises the badge and is announced. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val graph get() = ExApplication.appComponent()

    @Test
    fun pushMessageGoesToTheInbox() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Only the title and body data fields are set, with no notification payload; the inbox is
        // expected to show the title "New film".
        val push = RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("msg-1")
            .addData("title", "New film").addData("body", "The Long Road is here").build()
        service.onMessageReceived(push)
        // Idling lets any work the service posts to the main thread run before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        val inbox = runBlocking { graph.pushZenvotoHelper.getInbox() }
        assertEquals(listOf("New film"), inbox.map { it.title })
        // A single push leaves the badge count at 1.
        assertEquals(1, graph.badgeEvent.value)
        // The live data for ACTION_PUSH_MESSAGE holds the announced intent, whose message id must
        // match the push's msg-1.
        val announced = graph.broadcastIntentMap.getLiveData(MyFirebaseMessagingService.ACTION_PUSH_MESSAGE).value
        assertEquals("msg-1", announced?.getStringExtra(MyFirebaseMessagingService.EXTRA_MESSAGE_ID))
    }
}
