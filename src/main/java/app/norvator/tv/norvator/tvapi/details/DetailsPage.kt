package app.norvator.tv.norvator.tvapi.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.di3.StateFlags
import app.di3.Translator
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.PlayerTransaction
import app.details.SeriesSectionView
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.data
import app.season.ui.SeasonAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.prefs.AppPreferences
import collector.AssetDataCollector
import flavor.FlavorConstants
import kotlinx.coroutines.flow.StateFlow
import subtitle.SeriesVodSubtitle
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider

/**
 * Header of an asset's details page: title and, for episodes, the series subtitle. The asset
 * comes in the arguments ([ARG_ASSET]); the page remembers it in the [assetDataCollector] so other
 * views showing the same asset find it.
 */
class DetailsPage : Fragment() {

    @Inject lateinit var assetDataCollector: AssetDataCollector
    @Inject lateinit var flavorConstants: FlavorConstants
    @Inject lateinit var permissionManager: StateFlags
    @Inject lateinit var preferredLocale: StateFlow<Locale>
    @Inject lateinit var seriesVodSubtitle: SeriesVodSubtitle
    @Inject lateinit var sharedPrefs: AppPreferences
    @Inject lateinit var translator: Translator

    private val asset: ShortAsset?
        get() = arguments?.getSerializable(ARG_ASSET) as? ShortAsset

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { tag = TAG_TITLE })
            addView(TextView(context).apply { tag = TAG_SUBTITLE })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val asset = asset ?: return
        assetDataCollector.put(asset.id, KEY_DETAILS_SHOWN, System.currentTimeMillis())
        view.findViewWithTag<TextView>(TAG_TITLE).text = asset.title.orEmpty()
        val subtitle = if (permissionManager.isEnabled()) seriesVodSubtitle.format(asset) else null
        view.findViewWithTag<TextView>(TAG_SUBTITLE).apply {
            text = subtitle.orEmpty()
            visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        if (asset is ShortSeriesVod) showSeries(view as LinearLayout, asset)
    }

    // ---- series section ----

    /** The TV API's asset lists (a season's episodes, page by page); built when a series asks. */
    lateinit var episodes: Provider<PlayerTransaction>

    /** The season row now shown; a page that arrives for another season is dropped. */
    private var seasonRow: DetailsAssetRow? = null

    /**
     * Series section of a series: chips of its seasons ([SeasonAdapter]) over a grid of the
     * picked season's episodes ([SeriesSectionView]); the first season shows first, and further
     * pages of episodes load as the grid's last episode is bound.
     */
    private fun showSeries(root: LinearLayout, series: ShortSeriesVod) {
        val context = requireContext()
        val section = SeriesSectionView(seriesVodSubtitle, context)
        val callback = object : SeriesSectionView.SectionCallback {
            override val columnCount = COLUMNS
            override fun loadNextRelated(detailsAssetRow: DetailsAssetRow, doAfterLoad: () -> Unit) {
                val self = this
                // Asked for while the grid lays out: the load starts after that pass, so a page
                // that is there at once does not rebind the grid in the middle of it.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    val model = detailsAssetRow.nextAssetsModel
                    val page = episodes.get().listAssets(detailsAssetRow.collectionRow.query.orEmpty(), from = model.nextAsset, limit = PAGE_SIZE, asset = series.id).data
                    if (page != null && seasonRow === detailsAssetRow) {
                        val row = detailsAssetRow.copy(nextAssetsModel = model.copy(assets = model.assets + page.assets, nextAsset = page.next))
                        seasonRow = row
                        section.bindRow(row, self, listOfNotNull(row.diffToBundle(detailsAssetRow)))
                    }
                    doAfterLoad()
                }
            }
        }
        var pickedSeason: Int? = null
        fun showSeason(number: Int) = viewLifecycleOwner.lifecycleScope.launch {
            val query = "$SEASON_FILTER$number"
            seasonRow = null
            pickedSeason = number
            val page = episodes.get().listAssets(query, limit = PAGE_SIZE, asset = series.id).data ?: return@launch
            if (pickedSeason != number) return@launch
            val row = DetailsAssetRow(
                DetailsAssetRow.Type.SEASON,
                NextAssetsModel(page.assets, playlist = PLAYLIST_SERIES, nextAsset = page.next),
                CollectionRow(query = query, rowTitle = number.toString()),
                assetOwner = null
            )
            seasonRow = row
            section.bindRow(row, callback, null)
        }
        val seasons = SeasonAdapter(translator) { showSeason(it) }
        root.addView(RecyclerView(context).apply {
            tag = TAG_SEASONS
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = seasons
        })
        root.addView(section)
        val numbers = series.seasons.orEmpty().map { it.number }
        seasons.submitSeasons(numbers)
        numbers.firstOrNull()?.let { showSeason(it) }
    }

    companion object {
        const val ARG_ASSET = "key_details_asset"
        const val KEY_DETAILS_SHOWN = "details_shown_at"
        private const val TAG_TITLE = "details_title"
        private const val TAG_SUBTITLE = "details_subtitle"
        const val TAG_SEASONS = "details_seasons"
        /** Episodes asked for per page, and grid columns of the series section. */
        const val PAGE_SIZE = 12
        const val COLUMNS = 4
        /** TV API query of one season's episodes (the number follows). */
        const val SEASON_FILTER = "season="
        /** Playlist of a series' episodes: play goes on with the next episode. */
        const val PLAYLIST_SERIES = "series"

        fun newInstance(asset: ShortAsset) = DetailsPage().apply {
            arguments = Bundle().apply { putSerializable(ARG_ASSET, asset) }
        }
    }
}
