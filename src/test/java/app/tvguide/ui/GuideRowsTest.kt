/*
 * Renders two guide items through GuideAdapter, with holders from guideHolderFactory(120), and
 * checks the bound rows. The stub data is turned into JSON and decoded with the app's Gson
 * converter into ShortChannel and ShortEpg, the same models the API layer produces. One programme
 * on air and one that has ended are picked against currentTvApiTime. The RecyclerView is measured
 * and laid out at 1920x1080 by hand, because findViewHolderForAdapterPosition finds holders only
 * after a layout pass.
 */
package app.tvguide.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.common.ui.tv.ProgramView
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.utils.currentTvApiTime
import app.prefs.formatStartTime
import app.tvapi.TvApiFactory
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import stubs.server.StubServers

/** Guide rows: a channel's programmes from the stand-in shown by GuideAdapter with the app's rows. */
@RunWith(RobolectricTestRunner::class)
class GuideRowsTest {
    private lateinit var servers: StubServers

    @Before
    fun start() {
        servers = StubServers.start()
    }

    @After
    fun stop() = servers.close()

    /**
     * Builds a Retrofit only to borrow its response converter for AssetListResponse. The builder
     * requires a base URL, but no request is ever sent here.
     */
    private fun decode(json: String): List<ShortAsset> {
        val retrofit = Retrofit.Builder().baseUrl(servers.baseUrl).addConverterFactory(TvApiFactory.GSON_CONVERTER).build()
        return retrofit.responseBodyConverter<AssetListResponse>(AssetListResponse::class.java, arrayOf())
            .convert(json.toResponseBody())!!.assets
    }

    @Test
    fun programmesShowTitleTimeProgressAndReplayIcon() {
        // This query must decode to exactly one asset, a channel, or single() and the cast throw.
        val channel = decode(servers.data.listAssets("ids=ch1", null, null, null, null, null).toString()).single() as ShortChannel
        // Every asset returned for this query is cast to ShortEpg, so any other asset type would
        // throw.
        val programmes = decode(servers.data.listAssets("", null, null, null, "ch1", null).toString()).map { it as ShortEpg }
        val now = currentTvApiTime
        // first throws if no programme covers the current time or none has ended yet, so the stub
        // schedule must include both.
        val onAir = programmes.first { it.startTime <= now && now < it.endTime }
        val earlier = programmes.first { it.endTime <= now }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = GuideAdapter(guideHolderFactory(120) {})
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        adapter.submitList(listOf(
            SlotMachineGuideProgramItem(onAir, GuideAdapter.ItemType.PROGRAM, channel, canUserPlayIt = true),
            SlotMachineGuideProgramItem(earlier, GuideAdapter.ItemType.REPLAY, channel, replayAvailable = true),
        ))
        // Idling runs what submitList posted to the main looper before the list is measured.
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1920, 1080)
        shadowOf(Looper.getMainLooper()).idle()

        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(onAir.title, row.findViewById<TextView>(res.R.id.recyclerView).text.toString())
        assertEquals(onAir.formatStartTime(), row.findViewById<TextView>(res.R.id.textImage).text.toString())
        // The 120 passed to guideHolderFactory becomes each row's height.
        assertEquals(120, row.layoutParams.height)
        val progress = row.findViewById<ProgramView>(res.R.id.program_progress).progress
        // An on-air programme must show progress strictly between zero and ProgramView.MAX.
        assertTrue("progress $progress", progress in 1 until ProgramView.MAX)

        val replay = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(earlier.title, replay.findViewById<TextView>(res.R.id.recyclerView).text.toString())
        assertEquals(View.VISIBLE, replay.findViewById<View>(res.R.id.portraitCrop).visibility)
        // An ended programme shows no recording icon even when recorded.
        assertEquals(View.GONE, replay.findViewById<View>(res.R.id.playAgainLayout).visibility)
    }
}
