/*
 * Tests two developer dialogs. The environment test points the TV API endpoint at the stub servers
 * and creates DebugInfoDialog. It then polls the main looper until a dialog is showing and
 * collects every text in it. It checks the channel count, the server row and that /environment was
 * requested. The IDX test saves 42 through DeveloperIdDialog and expects it stored behind the
 * config prefix. It then reopens the dialog, which shows the bare 42 and clears it through the
 * neutral button.
 */
package app.settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServers

/** The developer tools: the back end's environment listed from the TV API, the custom IDX. */
@RunWith(RobolectricTestRunner::class)
class DeveloperMenuTest {

    @Test
    fun environmentDialogListsTheServersValues() {
        val servers = StubServers.start()
        try {
            ExApplication.appComponent().sharedPrefs.saveTvApiEndpoint(servers.baseUrl)
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // The dialog is only created here and never shown explicitly, so the test polls for
            // whichever dialog appears.
            DebugInfoDialog(activity, activity.lifecycleScope)
            val rows = awaitDialogTexts()
            assertTrue(rows.toString(), rows.contains("channels : 3"))
            assertTrue(rows.toString(), rows.any { it.startsWith("server : stand-in ") })
            assertTrue(servers.requests.any { it.path == "/environment" })
        } finally {
            servers.close()
        }
    }

    @Test
    fun customIdxIsSavedWithThePrefixAndRemovedAgain() {
        val graph = ExApplication.appComponent()
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val dialog = DeveloperIdDialog().createDialog(activity, DeveloperIdDialog.IdType.IDX)
        dialog.show()
        dialog.findViewById<android.widget.EditText>(app.ui.R.id.customId)!!.setText("42")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work posted by the click before the stored IDX is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(graph.configModel.getIdxPrefix() + "42", graph.appPreferences.getIdx())

        // With an id stored the dialog offers Remove, which clears it.
        val again = DeveloperIdDialog().createDialog(activity, DeveloperIdDialog.IdType.IDX)
        again.show()
        // The field shows the id without the prefix.
        assertEquals("42", again.findViewById<android.widget.EditText>(app.ui.R.id.customId)!!.text.toString())
        again.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(graph.appPreferences.getIdx())
    }

    private fun awaitDialogTexts(): List<String> {
        // Polls for up to 20 seconds. Each try idles the main looper and returns the texts of the
        // latest dialog once it is showing. Between tries it sleeps 10 ms so background work can
        // post results. If no dialog shows in time, it throws AssertionError.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { return texts(it.window!!.decorView) }
            Thread.sleep(10)
        }
        throw AssertionError("no dialog shown")
    }

    /**
     * Depth-first list of every TextView text in the view tree. Buttons and EditTexts are
     * TextViews too, so their texts are included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
