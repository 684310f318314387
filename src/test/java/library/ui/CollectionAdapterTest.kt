package library.ui

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import login.startSignedInStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** Library owner row: picking an owner reloads the row from the stand-in filtered on that owner. */
@RunWith(RobolectricTestRunner::class)
class CollectionAdapterTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startSignedInStubs("library-token", "device-library")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun pickingAnOwnerFiltersTheLibraryOnIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val films = CollectionRow(query = "type=VOD", label = "Films")
        val owners = listOf(AssetOwner("o1", "First"), AssetOwner("o2", "Second"))
        val viewModel = graph.libraryViewModel().apply {
            setOwners(owners)
            setCollectionRows("library", emptyList())
        }
        var picked: Pair<AssetOwner, CollectionRow>? = null
        val adapter = CollectionAdapter(graph.translator, "library", AdapterImageType.LANDSCAPE, viewModel, activity,
            graph.seriesVodSubtitle, {}, { picked = it }, null)
        adapter.setOwners(owners.map { it to films })
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)

        var clicked = false
        for (attempt in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1920, 1080)
            if (picked != null) break
            if (!clicked) {
                val ownerTile = list.findViewHolderForAdapterPosition(0)?.itemView
                    ?.findViewById<RecyclerView>(app.di2.R.id.rowRecyclerView)?.findViewHolderForAdapterPosition(0)?.itemView
                clicked = ownerTile?.performClick() == true
            }
            Thread.sleep(10)
        }
        assertEquals("o1", picked?.first?.id)
        assertEquals(listOf("v1"), picked?.second?.assets?.map { it.id })
        assertEquals(-2, adapter.getItemViewType(0))
    }
}
