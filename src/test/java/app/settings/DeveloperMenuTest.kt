package app.settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServers

/** The developer tools: the back end's environment listed from the TV API. */
@RunWith(RobolectricTestRunner::class)
class DeveloperMenuTest {

    @Test
    fun environmentDialogListsTheServersValues() {
        val servers = StubServers.start()
        try {
            ExApplication.appComponent().sharedPrefs.saveTvApiEndpoint(servers.baseUrl)
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            DebugInfoDialog(activity, activity.lifecycleScope)
            val rows = awaitDialogTexts()
            assertTrue(rows.toString(), rows.contains("channels : 3"))
            assertTrue(rows.toString(), rows.any { it.startsWith("server : stand-in ") })
            assertTrue(servers.requests.any { it.path == "/environment" })
        } finally {
            servers.close()
        }
    }

    private fun awaitDialogTexts(): List<String> {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { return texts(it.window!!.decorView) }
            Thread.sleep(10)
        }
        throw AssertionError("no dialog shown")
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
