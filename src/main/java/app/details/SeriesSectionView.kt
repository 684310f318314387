/*
 * Vertical section view that shows a row's next assets in a grid RecyclerView and loads more pages
 * as they are bound. The constructor inflates the layout, hides a secondary layout and adds
 * spacing to the list. bindRow then picks a render type from the first asset and sizes the grid.
 * It either builds a new adapter (full bind) or applies changed assets from payloads (partial
 * bind). The adapter's bind hook asks the SectionCallback for the next page once the last asset is
 * bound, and isLoading blocks repeat requests until the callback's completion runs.
 */
package app.details

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.injection.presenter.AssetListAdapter
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import decoration.SpacingItemDecoration
import decoration.edgeOffset
import series.SeriesVodSubtitle
import sizing.AssetItemSizeFinder
import spacing.horizontalSpacing
import spacing.verticalSpacing
import ui.DrawableIds
import views.setupView

class SeriesSectionView(
    private val seriesVodSubtitleProvider: SeriesVodSubtitle,
    context: Context
) : LinearLayout(context) {
    /**
     * Supplied by the host on every bind. loadNextRelated must call doAfterLoad when it finishes,
     * or isLoading stays true and this view never requests another page.
     */
    interface SectionCallback {
        val columnCount: Int
        fun loadNextRelated(detailsAssetRow: DetailsAssetRow, doAfterLoad: () -> Unit = {})
    }
    /**
     * Assigned only on a bind with null or empty payloads, so the first bindRow must be such a
     * bind; reading it before then throws.
     */
    private lateinit var adapter: AssetListAdapter

    /**
     * True while a next-page request is in flight, cleared by the doAfterLoad lambda passed to
     * loadNextRelated.
     */
    private var isLoading = false
    private var sectionAssets: RecyclerView? = null

    init {
        orientation = LinearLayout.VERTICAL

        View.inflate(context, LayoutIds.seriesSection, this).also {
            it.setupView()
        }

        // Keeps the inflated left, top and right padding and replaces only the bottom with the
        // section dimension.
        setPadding(
            paddingLeft, paddingTop, paddingRight,
            context.resources.getDimensionPixelSize(DrawableIds.sectionBottomPadding)
        )

        findViewById<LinearLayout>(ResourceIds.hiddenLayout)?.let {
            it.visibility = View.GONE
        }

        sectionAssets = findViewById<RecyclerView>(ResourceIds.sectionAssetsList)?.apply {
            addItemDecoration(
                SpacingItemDecoration(
                    verticalSpacing(context),
                    horizontalSpacing(context),
                    edgeOffsetPx = edgeOffset(context),
                    recyclerView = this
                )
            )
            setHasFixedSize(true)
            // Nested scrolling is turned off for the grid, so it does not take part in
            // nested-scroll handling with its scrolling parents.
            isNestedScrollingEnabled = false
        }
    }

    /**
     * Payloads use a key to indicate what information about the row changed;
     * right now only next assets is relevant, all others are ignored
     */
    private fun handlePayloads(payloads: List<Bundle>) {
        payloads.forEach { bundle ->
            bundle.get("key_next_assets")?.also {
                // The value under this key is cast to NextAssetsModel, so any other type stored
                // there throws ClassCastException.
                adapter.replaceAssets((it as NextAssetsModel).assets)
            }
        }
    }

    fun bindRow(rowData: DetailsAssetRow, callback: SectionCallback, payloads: List<Bundle>?) {

        // A ShortTrailer as first asset gives trailer rendering; an empty list or any other first
        // asset gives regular rendering.
        val renderType = when (rowData.nextAssetsModel.assets.firstOrNull()) {
            is ShortTrailer -> RenderType.Trailer
            else -> RenderType.Regular
        }

        val sizeFinder =
            AssetItemSizeFinder(
                rowData.imageType,
                context,
                renderType,
                columnCount = callback.columnCount
            )

        // Replaced on every bind, partial ones included, with the size finder's span count
        // converted to Int.
        sectionAssets?.layoutManager =
            GridLayoutManager(context, sizeFinder.spanCount().toInt())


        // Non-empty payloads keep the existing adapter and swap in only the changed assets;
        // otherwise a fresh adapter is configured from the whole row and set on the list.
        if (!payloads.isNullOrEmpty()) {
            handlePayloads(payloads)
        } else {
            adapter = AssetListAdapter(
                type = AdapterType.GRID,
                sizeFinder = sizeFinder,
                subtitle = rowData.title,
                renderType = renderType,
                seriesVodSubtitleProvider = seriesVodSubtitleProvider
            ).apply {
                setSeriesGrouped(rowData.nextAssetsModel.seriesGrouped)
                setPlaylist(rowData.nextAssetsModel.playlist)
                setDeletable(rowData.nextAssetsModel.deletableType != null)
            }

            sectionAssets?.adapter = adapter

            adapter.replaceAssets(rowData.nextAssetsModel.assets)
        }

        // Reinstalled on every bind so the hook sees the latest rowData and callback. For example,
        // with 10 assets, binding position 9 requests a page only if nextAsset is non-null and no
        // load is pending.
        adapter.apply {
            // request the next page once the last asset is bound
            setOnBind { position ->
                if (position == rowData.nextAssetsModel.assets.lastIndex &&
                    !isLoading && rowData.nextAssetsModel.nextAsset != null
                ) {
                    isLoading = true
                    callback.loadNextRelated(detailsAssetRow = rowData) { isLoading = false }
                }
            }
        }

    }

    /**
     * Lets several sections share one recycled view pool; it has no effect if the list view was
     * not found at inflation.
     */
    fun setViewPool(viewPool: RecyclerView.RecycledViewPool) {
        sectionAssets?.setRecycledViewPool(viewPool)
    }

}
