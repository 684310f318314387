/*
 * Binds one discovery row into an inflated title, button and list layout, then fills the list from
 * a coroutine. bind only forwards to bindRow. bindRow records the row, stamps its feed position
 * and builds a new AssetListAdapter on every call. It then cancels any earlier load and launches a
 * new one in the fragment view's lifecycle scope. The injected transaction is the asset source;
 * without it, bindRow stops after setting the adapter. A result goes either to removeRowCallback,
 * when it is empty or an error, or into the adapter together with a refresh timestamp.
 */
package app.norvator.tv.norvator.tvapi.discovery

import analytics.AmplitudeParams
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di3.Translator
import app.injection.presenter.AssetListAdapter
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.stopmarker.Transaction
import extensions.setTextOrGone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sizing.AssetItemSizeFinder
import subtitle.SeriesVodSubtitle
import viewmodel.DiscoveryViewModel
import java.lang.ref.WeakReference

/**
 * One row of the discovery page: its title (when the row shows one), a "see all" button when the
 * row has more, and its assets in a horizontal list. The assets are the row's TV API query, loaded
 * while the page's view lives; a row whose query finds nothing (or fails) is removed from the page.
 */
class DiscoveryRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Set by the object graph ([app.di2.AppGraph.injectView]). */
    var translator: Translator? = null
    /**
     * Source of the row's assets, read on every bind; when it is null, bindRow sets up an adapter
     * but never loads into it.
     */
    var transaction: Transaction? = null

    private val titleView: TextView
    private val seeAllButton: Button
    private val recyclerView: RecyclerView
    /**
     * Holds the load launched by the last bind; each bind cancels it before launching its own, so
     * one view drives at most one launched load.
     */
    private var loadJob: Job? = null

    /** The row bound last. */
    var row: DiscoveryRow? = null
        private set

    init {
        orientation = VERTICAL
        View.inflate(context, res.R.layout.discovery_row_view, this)
        titleView = findViewById(res.R.id.discoveryRowTitle)
        seeAllButton = findViewById(res.R.id.discoveryRowMoreButton)
        recyclerView = findViewById(res.R.id.rowRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Fields filled by the object graph stay null until this call, which runs only after the
        // child views are found.
        ExApplication.appComponent().injectView(this)
    }

    /** Smaller spacing under the row, for the compact page styles. */
    fun setSmallSpace(isSmall: Boolean) {
        // Only the bottom padding changes: a margin of 24 px becomes 12 px when small, and 25 px
        // also gives 12 because integer division rounds down.
        val space = resources.getDimensionPixelSize(res.R.dimen.row_vertical_margin)
        setPadding(paddingLeft, paddingTop, paddingRight, if (isSmall) space / 2 else space)
    }

    /**
     * Forwards every argument, in the same order, to bindRow.
     */
    fun bind(
        discoveryRow: DiscoveryRow,
        discoveryViewModel: DiscoveryViewModel,
        fragmentViewLifecycleOwner: LifecycleOwner,
        discoveryFragmentClickListener: WeakReference<DiscoveryRowAdapter.ItemClickListener?>,
        removeRowCallback: (DiscoveryRow) -> Unit,
        amplitudeFeedPos: () -> Int,
        onNavAssetCallback: (ShortNav, AmplitudeParams) -> Unit,
        amplitudeParams: AmplitudeParams?,
    ) = bindRow(
        discoveryRow, discoveryViewModel, fragmentViewLifecycleOwner, discoveryFragmentClickListener,
        removeRowCallback, amplitudeFeedPos, onNavAssetCallback, amplitudeParams,
    )

    /**
     * May run many times on one recycled view: each call replaces the row, the click listener, the
     * adapter and the load.
     */
    fun bindRow(
        discoveryRow: DiscoveryRow,
        discoveryViewModel: DiscoveryViewModel,
        fragmentViewLifecycleOwner: LifecycleOwner,
        discoveryFragmentClickListener: WeakReference<DiscoveryRowAdapter.ItemClickListener?>,
        removeRowCallback: (DiscoveryRow) -> Unit,
        amplitudeFeedPos: () -> Int,
        onNavAssetCallback: (ShortNav, AmplitudeParams) -> Unit,
        amplitudeParams: AmplitudeParams?,
    ) {
        row = discoveryRow
        // The position is read once here and kept as a string; the adapter also receives the
        // lambda itself, which it can read again later.
        discoveryRow.tvApiPosition = amplitudeFeedPos().toString()
        // takeIf yields null when showTitle is false.
        titleView.setTextOrGone(discoveryRow.title.takeIf { discoveryRow.showTitle })
        seeAllButton.setTextOrGone(discoveryRow.discoveryRowMore?.title)
        // The listener is held weakly; once it has been collected, the button does nothing.
        seeAllButton.setOnClickListener { discoveryFragmentClickListener.get()?.onSeeAllButtonClick(discoveryRow) }

        // Prefers the injected translator and falls back to the view model's highlight source.
        val rowTranslator = translator ?: discoveryViewModel.getHighlightSource()
        // The nav callback passed below uses the params the adapter hands it, falls back to this
        // bind's amplitudeParams, and drops the click when both are null.
        val adapter = AssetListAdapter(
            adapterType = app.norvator.tv.norvator.model.tvapi.AdapterType.HORIZONTAL,
            assetsItemSizeFinder = AssetItemSizeFinder(discoveryRow.imageType, context, discoveryRow.renderType),
            rowTitle = discoveryRow.title,
            feedID = discoveryRow.internalId,
            feedPos = amplitudeFeedPos,
            clickAction = discoveryRow.clickAction,
            shouldHideAssetTitle = discoveryRow.hideAssetTitle,
            shouldHideAssetSubtitle = discoveryRow.hideAssetSubtitle,
            onNavAssetCallback = { nav, params -> (params ?: amplitudeParams)?.let { onNavAssetCallback(nav, it) } },
            renderType = discoveryRow.renderType,
            seriesVodSubtitleProvider = SeriesVodSubtitle(rowTranslator),
            row = discoveryRow,
            amplitudeParamsInterface = amplitudeParams,
            tvApiPosition = discoveryRow.tvApiPosition,
            internalId = discoveryRow.internalId,
        )
        recyclerView.adapter = adapter

        loadJob?.cancel()
        // Returns after the old job is already cancelled, so the new adapter receives no assets.
        val source = transaction ?: return
        // Bound while the page's list lays out: the load starts after that pass, so an answer
        // that is there at once does not change the list in the middle of it.
        loadJob = fragmentViewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // listAssets suspends inside the coroutine, and its result is handled on the main
            // thread because the launch uses Dispatchers.Main.
            when (val result = source.listAssets(discoveryRow.query)) {
                is SuccessResult -> if (result.data.isEmpty()) {
                    // An empty answer removes the row in the same way as an error.
                    removeRowCallback(discoveryRow)
                } else {
                    // The timestamp is set only after a successful, non-empty load.
                    discoveryRow.lastRefreshTimestamp = System.currentTimeMillis()
                    adapter.submitAssets(result.data)
                }
                is ErrorResult -> removeRowCallback(discoveryRow)
            }
        }
    }
}
