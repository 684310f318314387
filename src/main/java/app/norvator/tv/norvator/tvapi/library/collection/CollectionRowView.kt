/*
 * Fits a library CollectionRow to BaseCollectionRow, supplying a horizontal LinearLayoutManager
 * and an AssetListAdapter. bind decides when the adapter kept by the base class must be replaced.
 * It removes rows without assets first. Then it drops the kept adapter when that adapter's title
 * differs from the label and calls populate, which builds a new adapter only when none is kept.
 * Finally it submits the assets into whichever adapter is now set.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import analytics.AmplitudeParams
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.injection.presenter.AssetListAdapter
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import library.LibraryViewModel
import series.SeriesVodSubtitle
import sizing.AssetItemSizeFinder

/**
 * One library collection row: its title and its assets in a horizontal list. A row without
 * assets asks to be removed; clicking the title asks to show the whole row.
 */
class CollectionRowView(
    private val seriesVodSubtitleProvider: SeriesVodSubtitle,
    context: Context,
) : BaseCollectionRow<List<ShortAsset>>(context, AdapterType.LINEAR) {

    override fun createLayoutManager(adapterImageType: AdapterImageType): RecyclerView.LayoutManager =
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    /**
     * The row title is read from titleView, which populate fills with the label before it calls
     * this.
     */
    override fun createAdapter(
        adapterImageType: AdapterImageType,
        showMoreClickListener: ((LibraryFilterComponent) -> Unit)?,
        data: List<ShortAsset>,
        amplitudeParamsInterface: AmplitudeParams?
    ): AssetListAdapter = AssetListAdapter(
        adapterType = adapterType,
        assetsItemSizeFinder = AssetItemSizeFinder(adapterImageType, context),
        rowTitle = titleView.text?.toString(),
        seriesVodSubtitleProvider = seriesVodSubtitleProvider,
        amplitudeParamsInterface = amplitudeParamsInterface,
    )

    fun bind(
        row: CollectionRow,
        imageType: AdapterImageType,
        viewModel: LibraryViewModel,
        fragmentViewLifecycleOwner: LifecycleOwner,
        removeRowCallback: (CollectionRow) -> Unit,
        showMoreClickListener: (LibraryFilterComponent) -> Unit,
        amplitudeParamsInterface: AmplitudeParams?,
    ) {
        // A null asset list counts as empty.
        val assets = row.assets.orEmpty()
        if (assets.isEmpty()) {
            removeRowCallback(row)
            return
        }
        // The label takes precedence over rowTitle; when both are null the label is an empty
        // string.
        val label = row.label ?: row.rowTitle.orEmpty()
        // A recycled row bound to another title gets a new adapter, so clicks report this row's title.
        if ((adapter as AssetListAdapter?)?.rowTitle != label) adapter = null
        // Builds a layout manager and adapter only when no adapter is kept; otherwise the existing
        // adapter is reused as it is.
        populate(assets, viewModel, label, imageType, showMoreClickListener, amplitudeParamsInterface)
        // The listener is replaced on every bind, so a recycled view reports the row bound last.
        titleView.setOnClickListener { showMoreClickListener(LibraryFilterComponent(row)) }
        (adapter as AssetListAdapter).submitAssets(assets)
    }
}
