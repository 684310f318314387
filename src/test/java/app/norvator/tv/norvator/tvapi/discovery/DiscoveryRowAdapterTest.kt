/*
 * Checks DiscoveryRowAdapter against a DiscoveryViewModel fed with query rows: rows load their
 * assets from the servers started by startSignedInStubs, rows that come back empty are dropped
 * from the view model, and a header row takes its own view type. Each test builds the adapter in a
 * plain FragmentActivity with NoParams as its analytics context, puts it in a RecyclerView and
 * drives binding by idling the main looper and laying the list out by hand. The servers are
 * started before each test and closed after it.
 */
package app.norvator.tv.norvator.tvapi.discovery

import amplitude.AmplitudeParams
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.DiscoveryRowType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.Style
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
import viewmodel.DiscoveryViewModel
import java.lang.ref.WeakReference
import login.startSignedInStubs

/** Page analytics context that records nothing. */
private object NoParams : AmplitudeParams {
    /**
     * Every getter returns null and every setter ignores its value, so the adapter sees no
     * previous page, feed, position or search data.
     */
    override fun getPreviousPage(): String? = null
    override fun setPreviousPage(previousPage: String?) = Unit
    override fun getAmplitudeFeedId(): String? = null
    override fun setAmplitudeFeedId(amplitudeFeedId: String?) = Unit
    override fun getAmplitudeFeedPos(): String? = null
    override fun setAmplitudeFeedPos(amplitudeFeedPos: String?) = Unit
    override fun getAmplitudeContentPos(): String? = null
    override fun setAmplitudeContentPos(amplitudeContentPos: String?) = Unit
    override fun getTvApiDiscoveryRowPosition(): String? = null
    override fun setTvApiDiscoveryRowPosition(tvApiDiscoveryRowPosition: String?) = Unit
    override fun getAmplitudeSearchQuery(): String? = null
    override fun getAmplitudeResultVodCount(): String? = null
    override fun getAmplitudeSearchResultCount(): String? = null
    override fun getAmplitudeSearchItemPosition(): String? = null
}

/** Discovery rows: each row's query is loaded from the stand-in and shown; a row that finds nothing goes. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryRowAdapterTest {
    /**
     * Started fresh before each test and closed after it.
     */
    private lateinit var servers: StubServers
    /**
     * A getter, so each use reads the current app component instead of one captured when the test
     * object was built.
     */
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startSignedInStubs("discovery-token", "device-discovery")
    }

    @After
    fun stop() = servers.close()

    /**
     * Builds a QUERY row in which only the title and query vary; the title also serves as
     * internalId, so two rows with the same title would share one.
     */
    private fun row(title: String, query: String) = DiscoveryRow(
        title = title, type = DiscoveryRowType.QUERY, imageType = AdapterImageType.PORTRAIT, query = query,
        clickAction = ClickAction.DETAILS, showTitle = true, style = Style.DEFAULT, refresh = 0,
        hideAssetTitle = false, hideAssetSubtitle = false, titleInBrandFont = false, renderType = RenderType.Regular,
        discoveryRowMore = null, label = null, labelParams = null, desc = null, preTitle = null, internalId = title,
    )

    @Test
    fun rowsShowTheirQueryAndEmptyRowsAreRemoved() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = DiscoveryViewModel(graph.translator)
        // One query matching films and one matching nothing; only the first row should be left.
        viewModel.setContent(listOf(row("Films", "type=VOD"), row("Nothing", "title=no such title")))
        // Clicks and callbacks are not under test, so each listener method does nothing.
        val listener = object : DiscoveryRowAdapter.ItemClickListener {
            override fun onItemClick(navAssets: ShortNav, amplitudeParams: AmplitudeParams?) = Unit
            override fun onSeeAllButtonClick(discoveryRow: DiscoveryRow, deletableType: DeletableType?) = Unit
            override fun onRowDismissed(discoveryRow: DiscoveryRow) = Unit
            override fun onRefreshRequested(discoveryRow: DiscoveryRow, refreshItemCallback: () -> Unit) = Unit
        }
        val adapter = DiscoveryRowAdapter(viewModel, activity, WeakReference(listener), WeakReference(Any()),
            NoParams)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)

        var filmsShown = 0
        // Polls up to 300 times, 10 ms apart, about three seconds in all, because row loads can
        // finish after the looper has gone idle; each pass idles the looper and lays the list out
        // at 1920 by 1080 so the first row binds.
        for (attempt in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1920, 1080)
            // Counts the items in the first row's inner list, or 0 while the row has no holder or
            // its list has no adapter yet.
            val films = (list.findViewHolderForAdapterPosition(0)?.itemView as? DiscoveryRowView)
                ?.findViewById<RecyclerView>(res.R.id.rowRecyclerView)?.adapter?.itemCount ?: 0
            // Stops once the first row shows items and the empty row has been removed, leaving one
            // row.
            if (films > 0 && adapter.itemCount == 1) {
                filmsShown = films
                break
            }
            Thread.sleep(10)
        }
        assertEquals(listOf("Films"), viewModel.getDiscoveryRows().map { it.title })
        // The number shown must equal the count of VOD entries in the servers' data, so type=VOD
        // is expected to return each of them.
        assertEquals(servers.data.vods.values.count { it.get("type").asString == "VOD" }, filmsShown)
    }

    @Test
    fun aRowRefreshedEmptyDuringALayoutLeavesAfterThePass() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = DiscoveryViewModel(graph.translator)
        viewModel.setContent(listOf(row("Films", "type=VOD"), row("Series", "type=VOD_SERIES")))
        // WeakReference(null) gives the adapter no click listener at all.
        val adapter = DiscoveryRowAdapter(viewModel, activity, WeakReference(null), WeakReference(Any()), NoParams)
        // With no item animator, changes are applied in the layout pass itself rather than through
        // animations.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); itemAnimator = null; this.adapter = adapter }
        activity.setContentView(list)
        shadowOf(Looper.getMainLooper()).idle()
        // A source that answers at once: the row's removal then comes while the list binds it.
        val empty = object : app.stopmarker.Transaction by graph.transaction {
            override suspend fun listAssets(query: String, asset: String?) = app.norvator.tv.norvator.model.tvapi.SuccessResult(emptyList<app.norvator.tv.norvator.model.tvapi.ShortAsset>())
        }
        (list.findViewHolderForAdapterPosition(0)!!.itemView as DiscoveryRowView).transaction = empty
        adapter.notifyItemChanged(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Once the looper is idle, Films must be gone and Series kept.
        assertEquals(listOf("Series"), viewModel.getDiscoveryRows().map { it.title })
    }

    @Test
    fun anExtendedHeaderAtRowZeroTakesTheHeaderViewTypeEvenOverAHighlight() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = DiscoveryViewModel(graph.translator)
        // The highlight row is also the title row's firstRow, so position 0 could be typed as
        // either one.
        val highlight = row("Tonight", "ids=ch1").copy(renderType = RenderType.ProgramsHighlight)
        val artwork = app.norvator.tv.norvator.model.tvapi.AssetImage("http://127.0.0.1/h.png", app.norvator.tv.norvator.model.tvapi.AssetImageType.LANDSCAPE)
        // No view is created or bound in this test; only getItemViewType is called.
        viewModel.setContent(listOf(highlight), app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow("Header", images = listOf(artwork), firstRow = highlight))
        val adapter = DiscoveryRowAdapter(viewModel, activity, WeakReference(null), WeakReference(Any()), NoParams)
        // createItemData binds the title row at position 0; the view type must be the header's too.
        assertTrue(adapter.getItemViewType(0) in DiscoveryRowAdapter.TitleRowViewHolder.viewType)
    }
}
