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

/** The details page: its action row, the actions sheet for the overflow and the cast-and-crew sheet. */
@RunWith(RobolectricTestRunner::class)
class DetailsPageTest {

    private val film = ShortVod(id = "vod-1", title = "The Film")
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
        val activity = Robolectric.buildActivity(
            TvApiDetailsActivity::class.java,
            TvApiDetailsActivity.intent(RuntimeEnvironment.getApplication(), item)
        ).setup().get()
        val row = activity.findViewById<View>(ResourceIds.fragmentContainer).rootView.viewsOf(DetailsActionView::class.java).single()
        // Three actions, two slots: play, then "more" for the trailer and the cast sheet.
        assertEquals(listOf("main", DetailsActionView.ID_MORE), (0 until row.childCount).map { row.getChildAt(it).tag })

        row.findViewWithTag<View>("main").performClick()
        assertEquals(PLAYER_ACTIVITY, shadowOf(activity).nextStartedActivity.component?.className)

        row.findViewWithTag<View>(DetailsActionView.ID_MORE).performClick()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(TvApiDetailsActivity.TAG_ACTIONS_SHEET) as ActionsBottomSheetFragment
        assertEquals("The Film", sheet.requireView().findViewById<TextView>(ResourceIds.sheetTitle).text.toString())
        val actions = sheet.requireView().findViewById<RecyclerView>(ResourceIds.actionsList).laidOut()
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

    /** D1: a series from the server shows its season chips over the picked season's episodes. */
    @Test
    fun seriesShowsSeasonsAndTheirEpisodes() {
        val servers = login.startSignedInStubs("tok-series", "dev-series")
        try {
            val series = kotlinx.coroutines.runBlocking { ExApplication.appComponent().transaction.getAsset("s1") }.data!!
            val activity = Robolectric.buildActivity(TvApiDetailsActivity::class.java,
                TvApiDetailsActivity.intent(RuntimeEnvironment.getApplication(), DetailsItem(series))).setup().get()
            val root = activity.detailsContainer()
            val seasons = root.findViewWithTag<RecyclerView>(DetailsPage.TAG_SEASONS).laidOut()
            val episodes = root.viewsOf(SeriesSectionView::class.java).single().findViewById<RecyclerView>(ResourceIds.sectionAssetsList)
            fun shown() = (episodes.adapter as? AssetListAdapter)?.currentList?.map { it.asset.id }
            login.awaitUntil("season 1") { shown() == listOf("e1", "e2") }
            assertEquals(2, seasons.adapter!!.itemCount)
            seasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            login.awaitUntil("season 2") { shown() == listOf("e3") }
            assertTrue(servers.requests.any { it.path.contains("query=season%3D2") && it.path.contains("asset=s1") })
        } finally {
            servers.close()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun RecyclerView.laidOut(): RecyclerView = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 1000)
    }

    private fun <T : View> View.viewsOf(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).viewsOf(type) }
        else -> emptyList()
    }
}
