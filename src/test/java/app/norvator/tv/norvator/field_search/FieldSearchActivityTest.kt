/*
 * Opens the home screen against signed-in stub servers, then for each query types it into the
 * search field and submits it. It builds FieldSearchActivity from the intent home started and
 * reads the rows of its PageFragment. For "on", the rows must be the channels row with ch1 and the
 * VOD row with v1, titled by their translated keys. For "zzz" there are no rows and the status
 * shows the empty-list text. The generic await helper idles the main looper until its lambda
 * returns a non-null value.
 */
package app.norvator.tv.norvator.field_search

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.view.inputmethod.EditorInfo
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.injection.presenter.AssetListAdapter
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
import search.SearchModel
import stubs.server.StubServers

/** A search typed on the home screen opens the search results screen, which shows the matches in rows by kind. */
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
    fun searchFromHomeShowsTheMatchesInRowsByKindOrNothingFound() {
        val home = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()
        // The field is looked up by tag inside the nav bar, and the lookup is retried until home
        // has built it.
        val field = await { home.findViewById<View>(R.id.homeNavBar).findViewWithTag<EditText>(TVApiMainActivity.TAG_SEARCH) }
        val translator = ExApplication.appComponent().translator
        // "on" is in the channel "One" and the film "The Long Road"; "zzz" is in no title.
        for ((text, rows) in listOf("on" to listOf(SearchModel.KEY_CHANNELS to "ch1", SearchModel.KEY_VOD to "v1"), "zzz" to emptyList())) {
            field.setText(text)
            // IME_ACTION_SEARCH submits the text as the keyboard's search key would, and home then
            // starts the activity read on the next line.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(FieldSearchActivity::class.java.name, intent.component?.className)
            // The search screen is built from the exact intent home sent, so its extras carry the
            // query, which the action bar then shows as its title.
            val search = Robolectric.buildActivity(FieldSearchActivity::class.java, intent).setup().get()
            assertEquals(text, search.supportActionBar?.title)
            // Waits until a PageFragment is attached and has created its view.
            val page = await { search.supportFragmentManager.fragments.filterIsInstance<PageFragment>().firstOrNull()?.takeIf { it.view != null } }
            val list = page.requireView().findViewWithTag<RecyclerView>(PageFragment.TAG_LIST)
            // Each row gives its section title and the ids in its adapter, joined by ", ". The
            // result is kept only once the row count matches and the status no longer shows the
            // loading text, so a half-loaded page is never compared.
            val shown = await {
                (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
                    row.findViewById<TextView>(res.R.id.sectionTitle).text.toString() to
                        (row.findViewById<RecyclerView>(res.R.id.sectionAssets).adapter as AssetListAdapter).currentList.joinToString { it.asset.id }
                }.takeIf { it.size == rows.size && page.requireView().findViewWithTag<TextView>(PageFragment.TAG_STATUS).text != translator.translate("sg.ui.loading") }
            }
            // The expected section keys are translated the same way, so the check does not depend
            // on the dictionary's wording.
            assertEquals(rows.map { (key, ids) -> translator.translate(key) to ids }, shown)
            if (rows.isEmpty()) assertEquals(translator.translate("sg.ui.list.empty"), page.requireView().findViewWithTag<TextView>(PageFragment.TAG_STATUS).text.toString())
        }
    }

    /**
     * Returns the first non-null value within 20 s, idling the main looper and sleeping 10 ms
     * between tries, and throws AssertionError if none appears.
     */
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
