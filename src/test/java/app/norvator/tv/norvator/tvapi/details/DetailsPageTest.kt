/*
 * Drives the TV API details activity under Robolectric and checks what its page shows and starts:
 * the action row, the overflow actions sheet, the cast sheet, season chips with their episode
 * grids, downloads and package selection. Most tests run against servers started by
 * startSignedInStubs and fetch real assets through the app component's transaction, then build
 * TvApiDetailsActivity from an intent and find views by walking the view tree with viewsOf.
 * Fragments, list contents and loads settle on the main looper, so each step that posts work is
 * followed by idle, laidOut or awaitUntil before anything is asserted. The signedIn helper closes
 * the servers even when a test body fails.
 */
package app.norvator.tv.norvator.tvapi.details

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.details.SeriesSectionView
import app.details.sheet.ActionsBottomSheetFragment
import app.injection.presenter.AssetListAdapter
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import app.di2.ResourceIds
import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.norvator.tv.norvator.model.tvapi.CreditData
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.PLAYER_ACTIVITY
import ui.details.ModalCastSheetFragment
import android.content.Intent
import android.os.Parcel
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import app.details.DownloadProgressView
import app.di.payment.PackageSelectionFragment
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.field_search.FieldSearchActivity
import app.norvator.tv.norvator.model.vod.VodQuery
import app.norvator.tv.norvator.player.ui.PlayerActivity
import app.norvator.tv.norvator.tvapi.TvNavigator.showDownloads
import app.player.di.OnlinePlayerViewModel
import downloads.DownloadsFragment
import kotlinx.coroutines.runBlocking
import login.awaitUntil
import login.startSignedInStubs
import navigation.openAsset
import org.robolectric.shadows.ShadowAlertDialog

/** The details page: its action row, the actions sheet for the overflow and the cast-and-crew sheet. */
@RunWith(RobolectricTestRunner::class)
class DetailsPageTest {

    /**
     * A film with only an id and a title; that title is the heading both sheets are expected to
     * show.
     */
    private val film = ShortVod(id = "vod-1", title = "The Film")
    /**
     * Built locally rather than fetched, so the first test starts no servers; the second credit
     * line has no names, which is what the cast sheet's item count depends on.
     */
    private val item = DetailsItem(
        shortAsset = film,
        trailer = ShortVod(id = "trailer-1", title = "The Film (trailer)"),
        modalCastData = DetailsItem.ModalCastData(
            credits = listOf(CreditData("sg.ui.details.director", listOf("Ann Lee")), CreditData("sg.ui.details.cast", emptyList())),
            genres = listOf(AssetInfo(null, "Drama")),
            onDemandComponentId = "ondemand"
        )
    )

    @Test
    fun overflowActionPickedInTheSheetRunsOnThePage() {
        // setup() moves the activity through create, start and resume, so the page and its action
        // row exist before the row is searched for.
        val activity = Robolectric.buildActivity(
            TvApiDetailsActivity::class.java,
            TvApiDetailsActivity.intent(RuntimeEnvironment.getApplication(), item)
        ).setup().get()
        // The row is searched from the root view, and single() fails the test if the page shows no
        // row or more than one.
        val row = activity.findViewById<View>(ResourceIds.fragmentContainer).rootView.viewsOf(DetailsActionView::class.java).single()
        // Three actions, two slots: play, then "more" for the trailer and the cast sheet.
        assertEquals(listOf("main", DetailsActionView.ID_MORE), (0 until row.childCount).map { row.getChildAt(it).tag })

        // The player start is read straight after the click with no idle, so the main action must
        // start the activity synchronously.
        row.findViewWithTag<View>("main").performClick()
        assertEquals(PLAYER_ACTIVITY, shadowOf(activity).nextStartedActivity.component?.className)

        // Showing the sheet goes through a fragment transaction posted to the main looper, so the
        // looper is idled before the sheet is looked up by tag.
        row.findViewWithTag<View>(DetailsActionView.ID_MORE).performClick()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(TvApiDetailsActivity.TAG_ACTIONS_SHEET) as ActionsBottomSheetFragment
        assertEquals("The Film", sheet.requireView().findViewById<TextView>(ResourceIds.sheetTitle).text.toString())
        // The sheet's list is measured and laid out by hand so that view holders exist for
        // findViewHolderForAdapterPosition.
        val actions = sheet.requireView().findViewById<RecyclerView>(ResourceIds.actionsList).laidOut()
        // Two entries, the trailer and the cast action, so position 1 is the cast action clicked
        // next.
        assertEquals(2, actions.adapter!!.itemCount)
        actions.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()

        // The sheet hands the cast action back; the page opens the cast sheet with the one credit
        // line that has names, and the genres.
        val castSheet = activity.supportFragmentManager.findFragmentByTag(TvApiDetailsActivity.TAG_CAST_SHEET) as ModalCastSheetFragment
        assertNotNull(castSheet.view)
        assertEquals("The Film", castSheet.requireView().findViewById<TextView>(ResourceIds.title).text.toString())
        assertEquals(2, castSheet.requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).adapter!!.itemCount)
    }

    /** A series from the server shows its season chips over the picked season's episodes. */
    @Test
    fun seriesShowsSeasonsAndTheirEpisodes() {
        // Started outside signedIn, so this test closes the servers itself in its finally block.
        val servers = login.startSignedInStubs("tok-series", "dev-series")
        try {
            // The series is fetched first so the page gets the server's own season data;
            // runBlocking waits for the suspend call, and !! fails the test if nothing came back.
            val series = kotlinx.coroutines.runBlocking { ExApplication.appComponent().transaction.getAsset("s1") }.data!!
            val activity = Robolectric.buildActivity(TvApiDetailsActivity::class.java,
                TvApiDetailsActivity.intent(RuntimeEnvironment.getApplication(), DetailsItem(series))).setup().get()
            val root = activity.detailsContainer()
            // The season chips are found by tag and laid out so the second chip's holder exists to
            // be clicked.
            val seasons = root.findViewWithTag<RecyclerView>(DetailsPage.TAG_SEASONS).laidOut()
            val episodes = root.viewsOf(SeriesSectionView::class.java).single().findViewById<RecyclerView>(ResourceIds.sectionAssetsList)
            // Returns the ids the episode grid holds, or null while its adapter is not yet an
            // AssetListAdapter, so awaitUntil keeps polling instead of failing.
            fun shown() = (episodes.adapter as? AssetListAdapter)?.currentList?.map { it.asset.id }
            login.awaitUntil("season 1") { shown() == listOf("e1", "e2") }
            assertEquals(2, seasons.adapter!!.itemCount)
            // Picking the second chip must reload the grid with that season's episodes.
            seasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            login.awaitUntil("season 2") { shown() == listOf("e3") }
            // The query is URL-encoded in the request path, so season=2 appears as season%3D2,
            // next to the series id.
            assertTrue(servers.requests.any { it.path.contains("query=season%3D2") && it.path.contains("asset=s1") })
        } finally {
            servers.close()
        }
    }

    /** A season's next page that is there at once joins the grid after the layout pass that asked for it. */
    @Test
    fun nextPageOfASeasonThatAnswersAtOnceJoinsTheGrid() = signedIn {
        // Two pages served in order: the first names a next page and the second names none, so the
        // grid should end with e1 followed by e2.
        val pages = ArrayDeque(listOf(AssetListResponse(listOf(asset("e1")), next = "1"), AssetListResponse(listOf(asset("e2")))))
        // A dynamic proxy for TvApiService that answers every method call at once with the next
        // queued page; a third call would find the deque empty and throw NoSuchElementException.
        val instant = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(app.api.TvApiService::class.java)) { _, _, _ -> pages.removeFirst() }
        val controller = Robolectric.buildActivity(TvApiDetailsActivity::class.java,
            TvApiDetailsActivity.intent(RuntimeEnvironment.getApplication(), DetailsItem(asset("s1"))))
        // Registered before setup so it runs when DetailsPage is created, ahead of any load; false
        // limits it to this manager's fragments, not child managers.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: androidx.fragment.app.FragmentManager, f: androidx.fragment.app.Fragment, state: android.os.Bundle?) {
                // Replaces the page's episodes provider so each section builds its transaction
                // over the instant proxy while keeping the app's preferences.
                if (f is DetailsPage) f.episodes = javax.inject.Provider {
                    app.injection.player.ApiModule().createPlayerTransaction(instant as app.api.TvApiService, ExApplication.appComponent().appPreferences)
                }
            }
        }, false)
        val episodes = controller.setup().get().detailsContainer().viewsOf(SeriesSectionView::class.java).single().findViewById<RecyclerView>(ResourceIds.sectionAssetsList)
        // Laying out the grid is what makes it ask for the next page; idling then lets that answer
        // join the list.
        episodes.laidOut()
        idle()
        assertEquals(listOf("e1", "e2"), (episodes.adapter as AssetListAdapter).currentList.map { it.asset.id })
    }

    /** A film with deals, a trailer and credits opens from its parcelled intent; its cast chip searches the name. */
    @Test
    fun filmFromTheServerParcelsOffersTrailerAndCastAndItsChipSearches() = signedIn {
        // A bare host activity opens the asset so the page is started with the intent the app's
        // own navigation builds.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.openAsset(asset("v2"), isLive = false)
        // The started intent is written to a Parcel and read back, so the page is built from an
        // intent that survived parcelling; setDataPosition(0) rewinds before the read.
        val parcel = Parcel.obtain().apply { writeParcelable(shadowOf(host).nextStartedActivity, 0); setDataPosition(0) }
        val page = Robolectric.buildActivity(TvApiDetailsActivity::class.java, parcel.readParcelable<Intent>(javaClass.classLoader)).setup().get()
        val row = page.detailsContainer().rootView.viewsOf(DetailsActionView::class.java).single()
        // This film from the server must yield these three actions, in this order.
        assertEquals(listOf("main", "trailer", "cast_and_crew"), row.actions.map { it.id })
        // clickAction() returns the click handler and the second call runs it directly, without
        // going through the row's slots.
        row.actions.last().clickAction()()
        idle()
        val castSheet = page.supportFragmentManager.findFragmentByTag(TvApiDetailsActivity.TAG_CAST_SHEET) as ModalCastSheetFragment
        // Only the first credit line's item is used; it holds the name chip clicked next.
        val credits = castSheet.requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).laidOut().findViewHolderForAdapterPosition(0)!!.itemView
        // single() requires exactly one text view with that name in the item.
        credits.viewsOf(TextView::class.java).single { it.text.toString() == "Mara Lind" }.performClick()
        val search = shadowOf(page).nextStartedActivity
        assertEquals(FieldSearchActivity::class.java.name, search.component?.className)
        // The search activity must receive the name as a VodQuery serialized under extra_query.
        assertEquals("Mara Lind", (search.getSerializableExtra("extra_query") as VodQuery).query)
    }

    /**
     * A film downloaded from its page shows its progress, is listed on the downloads page and
     * plays its stored copy there; a download refused before the film was rented starts anew, with one bar.
     */
    @Test
    fun downloadedFilmShowsProgressAndPlaysFromTheDownloadsPage() = signedIn { servers ->
        val graph = ExApplication.appComponent()
        // Marks the film downloadable in the servers' data before the page opens, so the page
        // offers the download action.
        servers.data.vods.getValue("v2").addProperty("downloadAvailable", true)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.openAsset(asset("v2"), isLive = false)
        val page = Robolectric.buildActivity(TvApiDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Clicks the download action and picks medium quality in the dialog that follows; called
        // once before the rental and once after.
        fun download() {
            page.detailsContainer().rootView.viewsOf(DetailsActionView::class.java).single().actions.single { it.id == TvApiDetailsActivity.ID_DOWNLOAD }.clickAction()()
            ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.ll_medium_quality).performClick()
        }
        download()
        // The first attempt comes before the film is rented, so its download state must turn
        // FAILED.
        awaitUntil("refused") { graph.detailsModule.downloadStateEvent.current["v2"] == tv.norvator.download_to_go.exoplayer.model.DownloadState.FAILED }
        // Renting the film lets the second attempt go through.
        servers.data.rentals += "v2"
        download()
        // single() checks that the retry left one progress view on the page, not one per attempt.
        val bar = page.detailsContainer().rootView.viewsOf(DownloadProgressView::class.java).single().findViewById<ProgressBar>(ResourceIds.loadingProgress)
        // A value strictly between 0 and 100 shows the bar moved during the download, before the
        // completion checked next.
        awaitUntil("progress shown") { bar.progress in 1..99 }
        awaitUntil("downloaded") { bar.progress == 100 }

        // Gives the host a container with the id the downloads fragment is placed into.
        host.setContentView(FrameLayout(host).apply { id = ResourceIds.fragmentContainer })
        host.supportFragmentManager.showDownloads()
        idle()
        val downloads = host.supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer) as DownloadsFragment
        // The downloaded film must be the only title listed.
        awaitUntil("listed") { downloads.shownItems == listOf("Blue Harbour") }
        (downloads.requireView() as ViewGroup).getChildAt(1).performClick()
        // The player is built from the intent the downloads list started.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        awaitUntil("playing") { player.get().playerViewModel.state.value is OnlinePlayerViewModel.State.Playing }
        // The media url of the playing state is a local file path.
        val stored = (player.get().playerViewModel.state.value as OnlinePlayerViewModel.State.Playing).assetMediaUrl.mediaUrl.url
        // Its text beginning with the M3U playlist header shows playback is reading the stored
        // copy.
        assertTrue(java.io.File(stored).readText().startsWith("#EXTM3U"))
        // After pause and stop, preferences must hold exactly one download playback session, for
        // v2.
        player.pause().stop()
        assertEquals("v2", graph.appPreferences.getDownloadPlaybackSessions().single().assetId)
    }

    /** A channel only in a package the account lacks offers that package's selection, with its plans and terms. */
    @Test
    fun channelOfAPackageNotHeldOpensThePackageSelection() = signedIn {
        // English translations are loaded before the page is built.
        runBlocking { ExApplication.appComponent().translationsUseCase.load("en") }
        val page = Robolectric.buildActivity(TvApiDetailsActivity::class.java,
            TvApiDetailsActivity.intent(RuntimeEnvironment.getApplication(), DetailsItem(asset("ch3")))).setup().get()
        val row = page.detailsContainer().rootView.viewsOf(DetailsActionView::class.java).single()
        // The first action becomes subscribe only once the page learns the account lacks the
        // channel's package, so it is awaited rather than read at once.
        awaitUntil("subscribe offered") { row.actions.first().title() == TvApiDetailsActivity.KEY_SUBSCRIBE }
        row.findViewWithTag<View>("main").performClick()
        idle()
        val plans = (page.supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer) as PackageSelectionFragment)
            .requireView().findViewById<RecyclerView>(ResourceIds.plansRecyclerView)
        // With three items the payment links row is the last one, at position 2.
        awaitUntil("plans") { plans.adapter?.itemCount == 3 } // header, the sport plan, purchase row
        val links = plans.laidOut().findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(ResourceIds.paymentLinks)
        assertEquals("Terms | Privacy", links.text.toString())
        (links.text as Spanned).getSpans(0, links.length(), ClickableSpan::class.java).first().onClick(links)
        // Looks up the latest dialog's message on each call, since that dialog appears only after
        // the span is clicked.
        val terms = { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) }
        awaitUntil("terms shown") { terms()?.text?.toString() == "Plans renew monthly until cancelled. All terms" }
        val text = terms()!!.text as Spanned
        // Exactly one style span must exist, and the text between its start and end must be the
        // word monthly.
        assertEquals("monthly", text.getSpans(0, text.length, android.text.style.StyleSpan::class.java).single().let { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // Clicking the single URL span must start an activity viewing the terms address.
        text.getSpans(0, text.length, android.text.style.URLSpan::class.java).single().onClick(terms()!!)
        assertEquals("https://terms.example/tnc", shadowOf(page).nextStartedActivity.dataString)
    }

    /**
     * Runs a test body against freshly started servers and closes them in finally, so a failing
     * assertion does not leave them running into the next test.
     */
    private fun signedIn(test: (stubs.server.StubServers) -> Unit) {
        val servers = startSignedInStubs("tok-details", "dev-details")
        try {
            test(servers)
        } finally {
            servers.close()
        }
    }

    /**
     * Fetches an asset through the app's transaction, blocking until the suspend call returns; !!
     * fails the test when the result carries no data.
     */
    private fun asset(id: String) = runBlocking { ExApplication.appComponent().transaction.getAsset(id) }.data!!

    /**
     * Runs the tasks queued on the main looper, settling fragment transactions and posted UI work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Measures and lays out the list at exactly 1000 by 1000 pixels so it creates holders for its
     * visible items, and returns the same list for chaining.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 1000)
    }

    /**
     * Depth-first search of the view tree collecting views of the given type; a matching view is
     * returned without searching its children, so a match nested inside another match is not
     * listed.
     */
    private fun <T : View> View.viewsOf(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).viewsOf(type) }
        else -> emptyList()
    }
}
