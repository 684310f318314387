/*
 * Drives the signed-in home activity under Robolectric against stub servers, opening a menu page
 * through the nav bar and then clicking tiles, edit and filter controls found by view tag. Each
 * test runs in the same order: signIn starts the servers, openHome reaches a page, and then await
 * polls the main looper until the page or the servers' recorded data reaches the expected state.
 * currentPage finds the visible PageFragment among the child fragments of the fragment container,
 * and overlayItems opens that page's filter overlay. The assertions read servers.data and
 * servers.requests, so the stub data links what the UI did to what the tests check.
 */
package app.norvator.tv.norvator.tvapi

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.di.tv.TvApiFilterView
import app.injection.presenter.AssetListAdapter
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.data
import com.google.gson.JsonObject
import login.startSignedInStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** The home's menu pages against the stand-in: the user's lists, the library and the navigation overlay. */
@RunWith(RobolectricTestRunner::class)
class HomePagesTest {
    /**
     * Created before each test and closed after it; tests seed servers.data and check it and
     * servers.requests.
     */
    private lateinit var servers: StubServers

    @Before
    fun signIn() {
        // Each test gets its own signed-in servers, so data changed in one test does not carry
        // into the next.
        servers = startSignedInStubs("pages-token", "device-pages")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun selectedTilesAreDeletedFromFavouritesContinueWatchingAndBookmarks() {
        // Seeds bookmarks and stop markers so that the bookmarks and continue-watching lists both
        // have tiles to delete.
        servers.data.bookmarks += listOf("v1", "v2", "s1")
        // Each stop marker gets a position of 60 so that it counts as something to continue.
        listOf("v1", "v2", "e1").forEach { servers.data.stopMarkers[it] = JsonObject().apply { addProperty("position", 60) } }
        // The mylist page opens on the favourites list, which is the first entry in the loop.
        val home = openHome("mylist")
        // The filter overlay's entries: favourites, bookmarks, reminders, recordings, continue watching.
        for ((entry, list, left) in listOf(Triple(0, "favourites", listOf("ch1")), Triple(4, "stopmarkers", listOf("e1")), Triple(1, "bookmarks", listOf("s1")))) {
            // Favourites (entry 0) is already shown, so the overlay is only opened for later
            // entries. Each Triple holds the overlay index, the list name in the query and the ids
            // that must remain.
            if (entry > 0) overlayItems(await { currentPage(home) }).getChildAt(entry).performClick()
            // Waits for the list's own loaded assets, so the indices below come from the right
            // snapshot.
            val page = await { currentPage(home)?.takeIf { it.query == "list=$list" && it.assets.isNotEmpty() } }
            val edit = page.requireView().findViewWithTag<View>(PageFragment.TAG_EDIT_BUTTON)
            // The first edit click starts a selection. The second edit click below ends it, and
            // the tiles clicked in between are the ones deleted.
            edit.performClick()
            val tiles = page.requireView().findViewWithTag<RecyclerView>(PageFragment.TAG_LIST)
            // Every asset outside left is clicked, and its index in page.assets is used as its
            // adapter position. For example, bookmarks v1, v2, s1 gives clicks at positions 0 and
            // 1, which leaves s1.
            page.assets.filter { it.id !in left }.forEach { asset ->
                await { tiles.findViewHolderForAdapterPosition(page.assets.indexOf(asset)) }.itemView.performClick()
            }
            edit.performClick()
            // await treats false as not met, so this waits until the page holds exactly the left
            // ids.
            await { page.assets.map { it.id } == left }
        }
        // The servers' own data must show the deletions, not only the page.
        assertEquals(listOf("ch1"), servers.data.favourites)
        assertEquals(setOf("e1"), servers.data.stopMarkers.keys)
        assertEquals(listOf("s1"), servers.data.bookmarks)
    }

    /** A favourite deleted here after it was removed elsewhere is refused; home goes on with the list as it is now. */
    @Test
    fun deletingAFavouriteRemovedElsewhereLeavesHomeWithTheListAsItIsNow() {
        val home = openHome("mylist")
        // Waits for the favourites page with both seeded favourites, v1 and ch1.
        val page = await { currentPage(home)?.takeIf { it.query == "list=favourites" && it.assets.size == 2 } }
        val edit = page.requireView().findViewWithTag<View>(PageFragment.TAG_EDIT_BUTTON)
        edit.performClick()
        // Selects the v1 tile in edit mode; the view holder can be null until it is laid out, so
        // the lookup is retried.
        await { page.requireView().findViewWithTag<RecyclerView>(PageFragment.TAG_LIST).findViewHolderForAdapterPosition(page.assets.indexOfFirst { it.id == "v1" }) }.itemView.performClick()
        servers.data.favourites -= "v1" // removed elsewhere
        edit.performClick()
        await { page.assets.map { it.id } == listOf("ch1") }
        // Home must not finish, and a PUT to the favourites path must have been sent.
        assertTrue(!home.isFinishing && servers.requests.any { it.method == "PUT" && it.path.endsWith("/favourites") })
    }

    @Test
    fun libraryShowsItsCollectionUnderTheOwnersRowAndPickingAnOwnerFiltersIt() {
        // A taller screen lets both the owners row and the collection row be laid out and get view
        // holders.
        RuntimeEnvironment.setQualifiers("+h2000dp")
        val home = openHome(PageFragment.LIBRARY_PAGE_ID)
        val page = await { currentPage(home)?.takeIf { it.assets.isNotEmpty() } }
        val list = page.requireView().findViewWithTag<RecyclerView>(PageFragment.TAG_LIST)
        // Reads the ids shown by the row at adapter position 1. It returns null until that row is
        // bound, so await keeps polling.
        fun rowIds() = (list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<RecyclerView>(app.di2.R.id.rowRecyclerView)
            ?.adapter as? AssetListAdapter)?.currentList?.map { it.asset.id }
        // Compared as sets, so only which assets are shown counts, not their order.
        await { rowIds()?.toSet() == page.assets.map { it.id }.toSet() }
        // The owners row at position 0 must hold exactly two owner tiles before one is picked.
        val owners = await { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RecyclerView>(app.di2.R.id.rowRecyclerView)?.takeIf { it.childCount == 2 } }
        owners.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // o2, the owner of "Blue Harbour"
        await { rowIds() == listOf("v2") }
        assertEquals(-2, list.adapter!!.getItemViewType(0)) // the header collapsed to the picked owner
    }

    @Test
    fun overlayOnAPageListsTheTopPagesAndOpensOne() {
        val home = openHome("home")
        // A page with a discoveryPageId is the discovery page that has loaded.
        val items = overlayItems(await { currentPage(home)?.takeIf { it.discoveryPageId != null } })
        // The overlay lists exactly these four entries, in this order, by their shown text.
        assertEquals(listOf("sg.ui.nav.home", "sg.ui.nav.tv", "sg.ui.nav.vod", "sg.ui.nav.mylist"), (0 until items.childCount).map { (items.getChildAt(it) as android.widget.TextView).text.toString() })
        // Entry 1 is the TV page, whose query is type=CHANNEL.
        items.getChildAt(1).performClick()
        await { currentPage(home)?.query == "type=CHANNEL" }
    }

    @Test
    fun backFromAMenuPageLeavesTheHomeScreen() {
        // Marks the active network as having internet through the Robolectric connectivity shadow.
        val cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }) // online: no downloads page under the pages
        val home = openHome("tv")
        await { currentPage(home)?.query == "type=CHANNEL" }
        // One Back from the tv page must finish the activity.
        home.onBackPressedDispatcher.onBackPressed()
        assertTrue(home.isFinishing) // not first a copy of the page without its overlay
    }

    /** An image-wall row whose (empty) answer is there at once leaves the page after the list's layout pass that bound it. */
    @Test
    fun imageWallRowWithAnEmptyAnswerLeavesAfterTheLayoutPass() {
        // Fetches the home's discovery rows straight from the app graph and takes the first;
        // data!! fails the test if the fetch gave no data.
        val row = kotlinx.coroutines.runBlocking { ExApplication.appComponent().transaction.fetchDiscoveryRows("home") }.data!!.first()
        // A plain activity serves as the owner, so the wall is tested outside the home screen.
        val owner = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val wall = imagewall.ImageWallView(owner)
        val answersAtOnce = wall.transaction!!
        // Kotlin delegation keeps every other call of the wall's existing transaction, and only
        // listAssets is replaced with an immediate empty success.
        wall.transaction = object : app.stopmarker.Transaction by answersAtOnce {
            override suspend fun listAssets(query: String, asset: String?) = SuccessResult(emptyList<ShortAsset>())
        }
        val removed = mutableListOf<DiscoveryRow>()
        // Collects each row the wall reports as removed.
        wall.bind(row, owner) { removed += it }
        // Nothing may be removed during bind itself; the removal only happens once the main looper
        // runs the layout pass.
        assertEquals(emptyList<DiscoveryRow>(), removed)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(row), removed)
    }

    /**
     * Builds a fully set-up home, waits for its menu pages, then clicks the nav-bar entry tagged
     * pageId.
     */
    private fun openHome(pageId: String): TVApiMainActivity {
        val home = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()
        await { home.menuPages.isNotEmpty() }
        home.findViewById<View>(R.id.homeNavBar).findViewWithTag<View>(pageId).performClick()
        return home
    }

    /** Opens the page's filter overlay; its entries. */
    private fun overlayItems(page: PageFragment): LinearLayout {
        // The returned container holds one child per entry in display order, which the tests index
        // into.
        page.requireView().findViewWithTag<View>(PageFragment.TAG_FILTER_BUTTON).performClick()
        return page.requireView().findViewWithTag<TvApiFilterView>("TvApiFilterView").findViewById(app.di2.ResourceIds.itemsContainer)
    }

    /**
     * Pages live in the child fragment manager of the fragment in fragmentContainer. The last
     * visible one with a view is taken, and null while none qualifies keeps await polling.
     */
    private fun currentPage(home: TVApiMainActivity): PageFragment? {
        val container = home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) ?: return null
        return container.childFragmentManager.fragments.filterIsInstance<PageFragment>().lastOrNull { it.isVisible && it.view != null }
    }

    /**
     * Polls for up to 20 s of wall-clock time. Each round idles the main looper so posted UI work
     * runs, then sleeps 10 ms so replies from the servers can arrive. It throws AssertionError on
     * timeout.
     */
    private fun <T : Any> await(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Any non-null value ends the wait, except Boolean false, which counts as not met.
            value()?.let { if (it != false) return it }
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }
}
