/*
 * Supplies the discovery screen's vertical list of rows, reading each row from the view model on
 * every call so that the view model's list decides positions and counts. Each position is mapped
 * to a view type, and the view type picks which view holder is created. On bind, createItemData
 * repeats the same choice to wrap the row together with the view model, lifecycle owner, click
 * listener and callbacks. Removal and refresh go back through the view model and then notify the
 * adapter at the row's current index. The two nested row holders share one recycled view pool for
 * their inner lists, and they read analytics parameters back from this adapter through
 * bindingAdapter.
 */
package app.norvator.tv.norvator.tvapi.discovery

import android.os.Bundle
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import analytics.AmplitudeParams
import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.discovery.isInvalidForExtendedRow
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.Style
import app.ui.discovery.ScrollFixedViewHolder
import app.ui.discovery.ScrollProgressViewHolder
import imagewall.ImageWallView
import imagewall.ImageWallViewHolder
import recycler.BaseViewHolder
import recycler.ItemData
import resources.ViewIds
import viewmodel.DiscoveryViewModel

import java.lang.ref.WeakReference

/**
 * Adapter for the rows of the discovery screen.
 */
class DiscoveryRowAdapter(
    private val discoveryViewModel: DiscoveryViewModel,
    private val fragmentViewLifecycleOwner: LifecycleOwner,
    private val itemClickListener: WeakReference<ItemClickListener?>,
    private val adapterCallback: WeakReference<Any>,
    private val amplitudeParams: AmplitudeParams,
) : RecyclerView.Adapter<BaseViewHolder<*, *>>() {

    /**
     * Receives item clicks, dismissals and refresh requests from the rows. The adapter reaches it
     * only through a weak reference, so each of the adapter's calls is skipped once the listener
     * has been collected.
     */
    interface ItemClickListener {
        fun onItemClick(navAssets: ShortNav, amplitudeParams: AmplitudeParams?)
        fun onSeeAllButtonClick(discoveryRow: DiscoveryRow, deletableType: DeletableType? = null)
        fun onRowDismissed(discoveryRow: DiscoveryRow)
        /**
         * When the listener invokes the supplied callback from onBindViewHolder, the row is
         * re-bound through refreshRow.
         */
        fun onRefreshRequested(discoveryRow: DiscoveryRow, refreshItemCallback: () -> Unit)
    }

    /**
     * One pool is shared by the inner RecyclerViews of every ProgramsViewHolder and
     * TitleRowViewHolder, set in their init blocks, so inner item views can be reused from one row
     * to another.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    /**
     * The count comes straight from the view model's current list, so any change to that list must
     * be followed by a notify call such as those in removeRow and refreshRow.
     */
    override fun getItemCount(): Int = discoveryViewModel.getDiscoveryRows().size

    // Rows shown with the extended header use the style view types shifted by VIEW_TYPE_MODIFICATION.
    override fun getItemViewType(position: Int): Int {
        // Only position 0 can get the extended header. For example, a first row with style view
        // type 2 and a valid title row yields 2 + 5 = 7, which onCreateViewHolder maps to
        // TitleRowViewHolder.
        val baseViewType = if (hasExtendedHeader(position)) VIEW_TYPE_MODIFICATION else 0
        val discoveryRow = discoveryViewModel.getDiscoveryRows()[position]
        // The extended header comes first, as in createItemData; otherwise the highlight and image
        // wall render types take fixed view types 11 to 13, whatever the style.
        if (baseViewType != 0) return discoveryRow.style.viewType + baseViewType
        return when (discoveryRow.renderType) {
            RenderType.ProgramsHighlight -> 11
            RenderType.OfferHighlight -> 12
            RenderType.ImageWall -> 13
            else -> discoveryRow.style.viewType + baseViewType
        }
    }

    /**
     * Both nested view holders read this through bindingAdapter, so they get the parameters
     * without holding their own reference.
     */
    fun getAmplitudeParams(): AmplitudeParams = amplitudeParams

    fun notifyQueryChanged(query: String) {
        // Only the first row whose query equals the given one is redrawn; if none matches, nothing
        // is notified.
        val index = discoveryViewModel.getDiscoveryRows().indexOfFirst { it.query == query }.takeIf { it >= 0 }
            ?: return
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*, *> {
        // Ranges 0 to 4 and 5 to 9 come from the two holders' companion lists, and 11 to 13 are
        // the fixed render types. Any other value throws, so getItemViewType must return only
        // these.
        return when (viewType) {
            in ProgramsViewHolder.viewType -> {
                val view = DiscoveryRowView(parent.context).apply {
                    // The raw view type is passed here, so for title rows the shifted value 5 to 9
                    // reaches Style.isSmallSpaceStyle rather than the style's own value.
                    setSmallSpace(Style.isSmallSpaceStyle(viewType))
                }
                ProgramsViewHolder(view, viewPool)
            }
            in TitleRowViewHolder.viewType -> {
                val view = DiscoveryTitleView(parent.context).apply {
                    setSmallSpace(Style.isSmallSpaceStyle(viewType))
                }
                TitleRowViewHolder(view, viewPool)
            }
            // Both highlight holders receive the view model's highlight source when they are
            // created, not when they are bound.
            11 -> ScrollFixedViewHolder(parent, discoveryViewModel.getHighlightSource())
            12 -> ScrollProgressViewHolder(parent, discoveryViewModel.getHighlightSource())
            13 -> ImageWallViewHolder(ImageWallView(parent.context))
            else -> throw IllegalArgumentException("Received unsupported viewType: $viewType")
        }
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder<*, *>, position: Int) {
        // The row is looked up by position at bind time, and createItemData repeats the branching
        // of getItemViewType so the data matches the holder created for that view type.
        val discoveryRow: DiscoveryRow = discoveryViewModel.getDiscoveryRows()[position]
        val itemData: ItemData<*> =
            createItemData(position, discoveryRow, itemClickListener)

        baseViewHolder.bind(itemData, adapterCallback)

        // A positive refresh value hands the listener a callback. The row and holder are held
        // weakly so the callback does not itself keep them from being collected. Because
        // refreshRow ends in notifyItemChanged, each refresh re-binds the row and requests the
        // next one.
        discoveryRow.refresh.takeIf { it > 0 }?.run {
            val discoveryRowRef = WeakReference(discoveryRow)
            val baseViewHolderRef = WeakReference(baseViewHolder)
            itemClickListener.get()?.onRefreshRequested(discoveryRow) {
                this@DiscoveryRowAdapter.refreshRow(discoveryRowRef, baseViewHolderRef)
            }
        }
    }

    private fun createItemData(
        position: Int,
        discoveryRow: DiscoveryRow,
        itemClickListener: WeakReference<ItemClickListener?>,
    ): ItemData<*> {
        // Given to the rows so that dismissing one removes it from the view model and from this
        // adapter together.
        val rowCallback: (DiscoveryRow) -> Unit = { row -> removeRow(row) }
        // Item clicks are forwarded only while the listener is still reachable; otherwise they are
        // dropped.
        val onNavAssetCallback: (ShortNav, AmplitudeParams?) -> Unit = { navAsset, params ->
            itemClickListener.get()?.onItemClick(navAsset, params)
        }

        val d: ItemData<*> = when {
            // This branch binds the view model's title row instead of the row at this position,
            // and it uses the title holder's first view type, 5.
            hasExtendedHeader(position) -> {
                ItemData(
                    TitleRowViewHolder.viewType.first(),
                    DiscoveryRowData(
                        discoveryViewModel.getTitleRow(),
                        discoveryViewModel,
                        fragmentViewLifecycleOwner,
                        itemClickListener,
                        rowCallback,
                        onNavAssetCallback,
                        position
                    )
                )
            }
            discoveryRow.renderType == RenderType.ProgramsHighlight -> {
                ItemData(
                    11,
                    DiscoveryRowData(
                        discoveryRow,
                        discoveryViewModel,
                        fragmentViewLifecycleOwner,
                        itemClickListener,
                        rowCallback,
                        onNavAssetCallback,
                        position
                    )
                )
            }
            discoveryRow.renderType == RenderType.OfferHighlight -> {
                ItemData(
                    12,
                    DiscoveryRowData(
                        discoveryRow,
                        discoveryViewModel,
                        fragmentViewLifecycleOwner,
                        itemClickListener,
                        rowCallback,
                        onNavAssetCallback,
                        position
                    )
                )
            }
            discoveryRow.renderType == RenderType.ImageWall -> {
                ItemData(
                    13,
                    DiscoveryRowData(
                        discoveryRow,
                        discoveryViewModel,
                        fragmentViewLifecycleOwner,
                        itemClickListener,
                        rowCallback,
                        onNavAssetCallback,
                        position
                    )
                )
            }
            else -> {
                // Plain rows carry view type 0 in their ItemData whatever their style; the style
                // only affects the view type chosen in getItemViewType.
                ItemData(
                    ProgramsViewHolder.viewType.first(),
                    DiscoveryRowData(
                        discoveryRow,
                        discoveryViewModel,
                        fragmentViewLifecycleOwner,
                        itemClickListener,
                        rowCallback,
                        onNavAssetCallback,
                        position
                    )
                )
            }
        }
        return d
    }

    private fun removeRow(discoveryRow: DiscoveryRow) {
        // Rows for which isTextTypeWithMore is true are never removed here.
        if (discoveryRow.isTextTypeWithMore()) return
        
        // The index is taken before removal because notifyItemRemoved needs the position the row
        // held. A row that is already gone is ignored.
        val index = discoveryViewModel.getDiscoveryRows().indexOf(discoveryRow)
        if (index == -1) return

        discoveryViewModel.removeDiscoveryRow(discoveryRow)
        notifyItemRemoved(index)
    }
    
    private fun refreshRow(
        discoveryRowRef: WeakReference<DiscoveryRow>,
        baseViewHolderRef: WeakReference<BaseViewHolder<*, *>>
    ) {
        // Returns quietly if the row or holder has been collected, or if the row is no longer in
        // the list. The index is searched again because removals since binding may have moved the
        // row.
        val row = discoveryRowRef.get() ?: return
        if (baseViewHolderRef.get() == null) return
        val index = discoveryViewModel.getDiscoveryRows().indexOf(row).takeIf { it >= 0 } ?: return

        notifyItemChanged(index)
    }

    /**
     * Both getItemViewType and createItemData depend on this, so the two always agree on which
     * position becomes the extended header.
     */
    private fun hasExtendedHeader(position: Int) =
        position == 0 && !discoveryViewModel.getTitleRow().isInvalidForExtendedRow()

    class ProgramsViewHolder(itemView: DiscoveryRowView, viewPool: RecyclerView.RecycledViewPool) :
        BaseViewHolder<ItemData<DiscoveryRowData<DiscoveryRow>>, Any>(itemView) {
        companion object {
            /**
             * View types 0 to 4 are the unshifted style values, and createItemData uses the first
             * of them.
             */
            val viewType: List<Int> = listOf(0, 1, 2, 3, 4)
        }

        init {
            // Requires the row view to contain a RecyclerView with id ViewIds.rowRecyclerView,
            // whose pool is replaced by the shared one.
            itemView.findViewById<RecyclerView>(ViewIds.rowRecyclerView).setRecycledViewPool(viewPool)
        }

        // This is evaluated on each call, so it reports the holder's current position counted from
        // 1. Position 0 gives 1, and NO_POSITION (-1) gives 0.
        private val getFeedPos: () -> Int = { absoluteAdapterPosition + 1 }

        override fun onBind(
            itemData: ItemData<DiscoveryRowData<DiscoveryRow>>,
            callback: Any,
            payloads:List<Bundle>?)
        {
            val rowData = itemData.data
            // Nothing is bound when the wrapped row is null, so the view is left as it was.
            rowData.data?.let {
                (itemView as DiscoveryRowView).bind(
                    discoveryRow = it,
                    discoveryViewModel =rowData.discoveryViewModel,
                    fragmentViewLifecycleOwner = rowData.fragmentViewLifecycleOwner,
                    discoveryFragmentClickListener = rowData.itemClickListener,
                    removeRowCallback = rowData.removeRowCallback,
                    amplitudeFeedPos = getFeedPos,
                    onNavAssetCallback = rowData.onNavAssetCallback,
                    amplitudeParams = getAmplitudeParamsFromAdapter()
                )
            }
        }

        // Returns null when the holder is not bound to a DiscoveryRowAdapter.
        private fun getAmplitudeParamsFromAdapter(): AmplitudeParams? =
            (bindingAdapter as? DiscoveryRowAdapter)?.getAmplitudeParams()
    }

    class TitleRowViewHolder(
        itemView: DiscoveryTitleView,
        viewPool: RecyclerView.RecycledViewPool,
    ) : BaseViewHolder<ItemData<DiscoveryRowData<DiscoveryTitleRow>>,
            WeakReference<DiscoveryTitleView.DiscoveryTitleCallback?>>(itemView) {

        companion object {
            /**
             * These are the program view types shifted by VIEW_TYPE_MODIFICATION, that is, 0 to 4
             * plus 5.
             */
            val viewType: List<Int> = listOf(5, 6, 7, 8, 9)
        }

        init {
            itemView.findViewById<RecyclerView>(ViewIds.rowRecyclerView).setRecycledViewPool(viewPool)
        }

        /**
         * Same position rule as in ProgramsViewHolder: 1-based, read at call time.
         */
        private val getFeedPos: () -> Int = { absoluteAdapterPosition + 1 }

        override fun onBind(
            itemData: ItemData<DiscoveryRowData<DiscoveryTitleRow>>,
            callback: WeakReference<DiscoveryTitleView.DiscoveryTitleCallback?>,
            payloads: List<Bundle>?
        ) {
            val rowData = itemData.data
            val discoveryTitleView = itemView as? DiscoveryTitleView
            // The callback arriving here is the adapter's adapterCallback weak reference, passed
            // on as a title callback reference.
            discoveryTitleView?.bind(
                rowData,
                @Suppress("UNCHECKED_CAST") (callback as WeakReference<DiscoveryTitleView.DiscoveryTitleCallback>),
                getFeedPos,
                getAmplitudeParamsFromAdapter()
            )
        }

        private fun getAmplitudeParamsFromAdapter(): AmplitudeParams? =
            (bindingAdapter as? DiscoveryRowAdapter)?.getAmplitudeParams()
    }

    companion object {
        /**
         * This offset is added to a style view type for the extended header row. It equals the
         * size of ProgramsViewHolder's list, so the shifted values land on 5 to 9; for example,
         * style 3 becomes 8.
         */
        private const val VIEW_TYPE_MODIFICATION = 5
    }
}
