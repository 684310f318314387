/*
 * Stores one push through pushZenvotoHelper, then drives InboxViewModel from the app's view model
 * factory inside runBlocking. The first emission of zenvotoMessages must hold that single message.
 * The badge goes from 1 to 0 once markOpened succeeds, and the stored message is then handled.
 */
package inbox

import app.norvator.tv.norvator.ExApplication
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import utils.EmarsysMessageUtils

/** The inbox lists the marketing messages; opening one lowers the badge once. */
@RunWith(RobolectricTestRunner::class)
class InboxViewModelTest {
    private val graph get() = ExApplication.appComponent()

    @Test
    fun openingAMessageMarksItHandled() = runBlocking {
        graph.pushZenvotoHelper.handleMessage(RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m1").addData("title", "Hello").build())
        val viewModel = ExApplication.viewModelFactory().create(InboxViewModel::class.java)
        viewModel.fetchMessages()
        // single() fails if the first emitted list holds no message or more than one.
        val message = viewModel.zenvotoMessages.first().single()
        assertEquals("Hello", message.title)
        assertEquals(1, graph.badgeEvent.value)

        // markSeen and markOpened must each return true; the badge is read only after markOpened.
        assertTrue(viewModel.markSeen("m1"))
        assertTrue(viewModel.isSeen("m1"))
        assertTrue(viewModel.markOpened(message))
        assertEquals(0, graph.badgeEvent.value)
        assertTrue(EmarsysMessageUtils.isHandled(graph.pushZenvotoHelper.getMessage("m1")!!))
    }
}
