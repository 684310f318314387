/*
 * Checks the in-app web page from start to close. WebPageActivity.start must ask the host to start
 * a WebPageActivity. The activity built from that intent must load the given URL in a WebView
 * found anywhere in its window and show a white window background. Pressing back must finish it
 * and emit exactly one event on the graph's webPageClosedEvents flow.
 */
package app.norvator.tv.norvator.webpage

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The in-app web page: opened through its launcher, loads the link, reports its closing. */
@RunWith(RobolectricTestRunner::class)
class WebPageActivityTest {

    @Test
    fun opensTheLinkAndReportsTheClose() {
        val graph = ExApplication.appComponent()
        val url = "https://example.org/account/forgot-password"
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        WebPageActivity.start(host, url, title = "Forgot password")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, intent.component?.className)

        var closed = 0
        // The collector runs on Dispatchers.Unconfined, so it starts at once in this thread and is
        // already collecting before the activity is built. It is cancelled at the end so it does
        // not outlive the test.
        val watcher = CoroutineScope(Dispatchers.Unconfined).launch { graph.webPageClosedEvents.collect { closed++ } }
        val activity = Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()
        val webView = findWebView(activity.window.decorView)!!
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // The page's own theme: a white window behind it.
        assertEquals(android.graphics.Color.WHITE, (activity.window.decorView.background as android.graphics.drawable.ColorDrawable).color)

        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(1, closed)
        watcher.cancel()
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null if there
     * is none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
