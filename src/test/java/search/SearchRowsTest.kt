package search

import analytics.AmplitudeParams
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** Search: a search on the stand-in becomes one row per kind of asset, shown by CollectionRowAdapter. */
@RunWith(RobolectricTestRunner::class)
class SearchRowsTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = login.startSignedInStubs("search-token", "device-search")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun searchResultsAreShownAsRowsPerKind() {
        val model = SearchModel(graph.homeTransaction, graph.translator)
        val rows = (runBlocking { model.search("castle") } as SuccessResult<List<CollectionRow>>).data
        assertEquals(1, rows.size)
        assertEquals(setOf("s1", "e1", "e2", "e3"), rows.single().assets!!.map { it.id }.toSet())
        assertTrue(servers.requests.any { it.path.startsWith("/assets?query=title%3Dcastle") })

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val params = object : AmplitudeParams {
            var feedPos: String? = null
            override fun getPreviousPage(): String? = null
            override fun setPreviousPage(previousPage: String?) = Unit
            override fun getAmplitudeFeedId(): String? = null
            override fun setAmplitudeFeedId(amplitudeFeedId: String?) = Unit
            override fun getAmplitudeFeedPos(): String? = feedPos
            override fun setAmplitudeFeedPos(amplitudeFeedPos: String?) { feedPos = amplitudeFeedPos }
            override fun getAmplitudeContentPos(): String? = null
            override fun setAmplitudeContentPos(amplitudeContentPos: String?) = Unit
            override fun getTvApiDiscoveryRowPosition(): String? = null
            override fun setTvApiDiscoveryRowPosition(tvApiDiscoveryRowPosition: String?) = Unit
            override fun getAmplitudeSearchQuery(): String? = "castle"
            override fun getAmplitudeResultVodCount(): String? = null
            override fun getAmplitudeSearchResultCount(): String? = null
            override fun getAmplitudeSearchItemPosition(): String? = null
        }
        val adapter = CollectionRowAdapter(model, params) { _, _ -> }
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        adapter.submitList(rows)
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1920, 1080)

        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(graph.translator.translate(SearchModel.KEY_VOD), row.findViewById<TextView>(res.R.id.sectionTitle).text.toString())
        assertEquals(4, row.findViewById<RecyclerView>(res.R.id.sectionAssets).adapter!!.itemCount)
    }

    @Test
    fun aBlankSearchAsksNothing() {
        val model = SearchModel(graph.homeTransaction, graph.translator)
        assertEquals(SuccessResult(emptyList<CollectionRow>()), runBlocking { model.search("  ") })
        assertTrue(servers.requests.none { it.path.startsWith("/assets") })
    }
}
