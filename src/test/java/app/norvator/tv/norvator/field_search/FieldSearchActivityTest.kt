package app.norvator.tv.norvator.field_search

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.view.inputmethod.EditorInfo
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.tvapi.PageFragment
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** A search typed on the home screen opens the search results screen, which lists the matches. */
@RunWith(RobolectricTestRunner::class)
class FieldSearchActivityTest {
    private lateinit var servers: StubServers

    @Before
    fun signIn() {
        servers = login.startSignedInStubs("search-token", "device-search")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun searchFromHomeListsTheMatchingAssets() {
        val home = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()
        val field = await { home.findViewById<View>(R.id.homeNavBar).findViewWithTag<EditText>(TVApiMainActivity.TAG_SEARCH) }
        field.setText("castle")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(FieldSearchActivity::class.java.name, intent.component?.className)

        val search = Robolectric.buildActivity(FieldSearchActivity::class.java, intent).setup().get()
        assertEquals("castle", search.supportActionBar?.title)
        val page = await {
            search.supportFragmentManager.fragments.filterIsInstance<PageFragment>().firstOrNull()?.takeIf { it.assets.isNotEmpty() }
        }
        assertEquals(setOf("s1", "e1", "e2", "e3"), page.assets.map { it.id }.toSet())
    }

    private fun <T : Any> await(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }
}
