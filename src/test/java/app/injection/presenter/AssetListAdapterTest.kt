/*
 * Decodes the asset list the stub servers would send, using the app's Gson converter, then shows
 * chosen assets through an AssetListAdapter in a RecyclerView that is measured and laid out by
 * hand. One test checks the decoded subtypes and that clicking a tile starts TvApiDetailsActivity
 * with that asset. The other puts the adapter in SELECT mode and checks that a click marks the
 * tile and starts nothing. Fresh servers start before each test and close after it.
 */
package app.injection.presenter

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.tvapi.PageFragment
import app.norvator.tv.norvator.tvapi.library.collection.DefaultAssetViewHolder
import app.tvapi.TvApiFactory
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import sizing.AssetItemSizeFinder
import stubs.server.StubServers
import subtitle.SeriesVodSubtitle

/** Asset rows: the server's asset list read by the app's Gson, shown and opened by AssetListAdapter. */
@RunWith(RobolectricTestRunner::class)
class AssetListAdapterTest {
    private lateinit var servers: StubServers

    @Before
    fun start() {
        servers = StubServers.start()
    }

    @After
    fun stop() = servers.close()

    /** The body of GET assets?query=[query] as the stand-in sends it, decoded as the app does. */
    private fun serverAssets(query: String): List<ShortAsset> {
        // Takes the JSON straight from the servers' data through listAssets, without an HTTP
        // request, and turns it into a string.
        val body = servers.data.listAssets(query, null, null, null, null, null).toString()
        // Retrofit is built only to reach the app's GSON_CONVERTER; the builder requires a base
        // URL, but no call is made with it.
        val retrofit = Retrofit.Builder().baseUrl(servers.baseUrl).addConverterFactory(TvApiFactory.GSON_CONVERTER).build()
        // The empty annotations array is what Retrofit passes for a response type that has no
        // annotations.
        val converter = retrofit.responseBodyConverter<AssetListResponse>(AssetListResponse::class.java, arrayOf())
        // Decoding picks a ShortAsset subtype for each entry, which the test's first asserts
        // check.
        return converter.convert(body.toResponseBody())!!.assets
    }

    private fun showRow(activity: FragmentActivity, adapter: AssetListAdapter, assets: List<ShortAsset>): RecyclerView {
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
        activity.setContentView(list)
        // Idling lets any list update posted to the main thread be applied before the view is
        // measured.
        adapter.submitAssets(assets)
        shadowOf(Looper.getMainLooper()).idle()
        // Measuring and laying out at 4000 by 1000 px binds view holders for the visible items, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 4000, 1000)
        return list
    }

    @Test
    fun serverAssetsBecomeTilesThatOpenTheirDetails() {
        // An empty query gives a list that contains ch1, s1 and v1, one of each kind checked
        // below.
        val assets = serverAssets("")
        assertTrue(assets.first { it.id == "ch1" } is ShortChannel)
        assertTrue(assets.first { it.id == "s1" } is ShortSeriesVod)
        val film = assets.first { it.id == "v1" } as ShortVod
        assertEquals("The Long Road", film.title)
        assertEquals(1, film.images.size)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // rowTitle is passed only here; the select-mode test leaves it out.
        val adapter = AssetListAdapter(
            AdapterType.HORIZONTAL,
            AssetItemSizeFinder(AdapterImageType.PORTRAIT, activity),
            rowTitle = "Films",
            seriesVodSubtitleProvider = SeriesVodSubtitle(app.norvator.tv.norvator.ExApplication.appComponent().translator),
        )
        val list = showRow(activity, adapter, listOf(film))
        val tile = list.findViewHolderForAdapterPosition(0) as DefaultAssetViewHolder
        assertEquals("The Long Road", tile.itemView.findViewById<TextView>(res.R.id.title).text.toString())

        tile.itemView.performClick()
        // nextStartedActivity takes the next intent off Robolectric's record of started
        // activities.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(TvApiDetailsActivity::class.java.name, opened.component?.className)
        // EXTRA_ITEM carries a Serializable DetailsItem that wraps the clicked asset.
        assertEquals("v1", (opened.getSerializableExtra(TvApiDetailsActivity.EXTRA_ITEM) as DetailsItem).shortAsset.id)
    }

    @Test
    fun inSelectModeAClickMarksTheTileInsteadOfOpeningIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The query ids=v2 selects one asset, and single() asserts there is exactly one.
        val film = serverAssets("ids=v2").single()
        val adapter = AssetListAdapter(
            AdapterType.GRID,
            AssetItemSizeFinder(AdapterImageType.PORTRAIT, activity),
            seriesVodSubtitleProvider = SeriesVodSubtitle(app.norvator.tv.norvator.ExApplication.appComponent().translator),
        )
        // Set before the row is shown, so its tile is bound and clicked in SELECT mode.
        adapter.mode = PageFragment.AssetMode.SELECT
        val list = showRow(activity, adapter, listOf(film))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // checkStateMap is keyed by asset id, so "v2" is the clicked tile.
        assertEquals(true, adapter.checkStateMap["v2"])
        // A null intent shows that no activity was started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
