/*
 * Feeds a vertical RecyclerView of collection rows for one named collection, optionally preceded
 * by one header item: either an owner strip or, when collapsed, the selected owner's artwork.
 * setOwners copies rows from LibraryViewModel into a local list, and the view model's header flags
 * decide whether positions shift by one. The selected owner comes from an observed LiveData and
 * triggers a full rebind. All nested row RecyclerViews share one view pool, and row deletions flow
 * from a row view through a posted callback into the view model and this adapter.
 */
package library.ui

import analytics.AmplitudeParams
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ds.models.owner.getIcon
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.tvapi.library.collection.CollectionRowView
import drawables.DrawableIds
import images.ImageTransform
import images.loadImage
import owners.OwnerCollectionRow
import app.di2.LayoutIds
import app.di2.ResourceIds
import series.SeriesVodSubtitle
import app.di3.Translator
import views.inflate

class CollectionAdapter(
    private val translator: Translator,
    private val collectionName: String,
    private val imageType: AdapterImageType,
    private val libraryViewModel: LibraryViewModel,
    private val fragmentViewLifecycleOwner: LifecycleOwner,
    private val seriesVodSubtitleProvider: SeriesVodSubtitle,
    private val showMoreClickListener: (LibraryFilterComponent) -> Unit,
    private val filterOnOwner: (Pair<AssetOwner, CollectionRow>) -> Unit,
    private var amplitudeParamsInterface: AmplitudeParams?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Local copy of the view model's rows; when the header is visible, a row's index here is its
     * adapter position minus one.
     */
    private var collections = arrayListOf<CollectionRow>()
    /**
     * Set only by the owner LiveData observer; while null, the collapsed header holder is not
     * bound.
     */
    private var currentOwner: AssetOwner? = null
    /**
     * Owner/row pairs for the expanded header; replaced only when setOwners receives a non-null
     * list.
     */
    private var owners = arrayListOf<Pair<AssetOwner, CollectionRow>>()

    /**
     * Handed to the inner RecyclerView of every owner and collection row holder, so item views can
     * be reused across rows.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    /**
     * Loads the rows before the first layout; the observer is tied to the fragment's view
     * lifecycle, so owner updates arrive only while that view is active.
     */
    init {
        setOwners()
        libraryViewModel.ownerLiveData().observe(fragmentViewLifecycleOwner) { updateOwner(it) }
    }

    /**
     * Finds the row in the view model's list rather than the local copy, so a row the view model
     * no longer holds is ignored; with a visible header, row index 2 becomes adapter position 3.
     */
    private fun removeCollectionRowFrom(collectionRow: CollectionRow) {
        val collectionLibrary = libraryViewModel.getCollectionRows(collectionName)
        val rowPosition = collectionLibrary?.collections?.indexOf(collectionRow) ?: -1
        if (rowPosition == -1) return

        // View model, then local list, then notify, so getItemCount already reflects the removal
        // when RecyclerView queries it.
        libraryViewModel.deleteCollectionRow(collectionRow, collectionName)
        collections.remove(collectionRow)
        notifyItemRemoved(rowPosition + if (libraryViewModel.isHeaderVisible) 1 else 0)
    }

    private fun updateOwner(owner: AssetOwner) {
        currentOwner = owner
        notifyDataSetChanged()
    }

    /**
     * From init it is called with no argument and only refreshes rows; given a list, it also
     * replaces the owners. A null result from the view model keeps the previous rows.
     */
    fun setOwners(
        newOwners: List<Pair<AssetOwner, CollectionRow>>? = null
    ) {
        newOwners?.let {
            owners.clear()
            owners.addAll(newOwners)
        }
        val collectionRow = libraryViewModel.getCollectionRows(collectionName)
        collectionRow?.let {
            collections.clear()
            collections.addAll(it.collections)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The header adds one item, e.g. 4 rows with a visible header give 5.
        return collections.size + if (libraryViewModel.isHeaderVisible) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // -1: owner row header, -2: collapsed header showing the current owner
        return if (position == 0 && libraryViewModel.isHeaderVisible) {
            if (libraryViewModel.isHeaderCollapsed) -2 else -1
        } else {
            // Every row shares one type, the collection's image type ordinal or 0; ordinals are
            // never negative, so they cannot collide with the header types.
            libraryViewModel.getCollectionRows(collectionName)?.imageType?.ordinal ?: 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -2 -> OwnerViewHolder(parent.inflate(LayoutIds.ownerHeaderLayout))
            -1 -> OwnerRowViewHolder(OwnerCollectionRow(parent.context, translator), viewPool)
            else -> CollectionRowViewHolder(
                CollectionRowView(seriesVodSubtitleProvider, parent.context),
                viewPool,
                amplitudeParamsInterface
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == -1) {
            (holder as OwnerRowViewHolder).bind(
                owners = owners,
                viewModel = libraryViewModel,
                fragmentViewLifecycleOwner,
                filterOnOwner
            )
        } else if (getItemViewType(position) == -2) {
            // With no owner received yet, the collapsed header holder keeps whatever it showed
            // before.
            currentOwner?.let {
                (holder as OwnerViewHolder).bind(
                    owner = it,
                    viewModel = libraryViewModel,
                )
            }
        } else {
            bindCollectionRow(holder, position)
        }
    }

    /**
     * The row's own imageType wins over the adapter default; the remove callback is posted to the
     * item view, so the list change and notifyItemRemoved run after the row view's current call
     * returns.
     */
    private fun bindCollectionRow(holder: RecyclerView.ViewHolder, position: Int) {
        // Keeps the index below from failing before rows are loaded.
        if (collections.isEmpty()) return
        // With the header visible, position 3 reads collections[2].
        val rowPosition = if (libraryViewModel.isHeaderVisible && position != 0) position - 1
        else position
        val row = collections[rowPosition]
        (holder as CollectionRowViewHolder).bind(collectionRow = row,
            imageType = row.imageType ?: imageType,
            libraryViewModel = libraryViewModel,
            fragmentViewLifecycleOwner,
            removeRowCallback = {
                holder.itemView.post {
                    removeCollectionRowFrom(it)
                }
            },
            showMoreClickListener = showMoreClickListener,
            amplitudeParamsInterface = amplitudeParamsInterface)
    }

    /**
     * Hosts the owner strip; its inner RecyclerView gets the shared pool once, at construction.
     */
    class OwnerRowViewHolder(
        itemView: OwnerCollectionRow, viewPool: RecyclerView.RecycledViewPool
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RecyclerView>(ResourceIds.rowRecyclerView)
                .setRecycledViewPool(viewPool)
        }

        fun bind(
            owners: List<Pair<AssetOwner, CollectionRow>>,
            viewModel: LibraryViewModel,
            lifecycleOwner: LifecycleOwner,
            filterOnOwner: (Pair<AssetOwner, CollectionRow>) -> Unit
        ) {
            (itemView as OwnerCollectionRow).bindOwners(
                owners,
                viewModel,
                lifecycleOwner,
                filterOnOwner = filterOnOwner
            )
        }
    }

    /**
     * Collapsed header: background from the view model's owner image URL with ImageTransform
     * applied, plus the owner's icon with a placeholder logo.
     */
    class OwnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val bgImage: ImageView = itemView.findViewById(ResourceIds.ownerBackgroundImage)
        private val logoImage: ImageView = itemView.findViewById(ResourceIds.ownerLogoImage)

        fun bind(
            owner: AssetOwner,
            viewModel: LibraryViewModel,
        ) {
            val path = viewModel.getOwnerImageUrl(owner.id)
            bgImage.loadImage(path) { transform(ImageTransform()) }
            logoImage.loadImage(owner.getIcon()) { placeholder(DrawableIds.placeholderLogo) }
        }
    }

    /**
     * Wraps a CollectionRowView; bind forwards every argument to it and does nothing for a null
     * row.
     */
    class CollectionRowViewHolder(
        itemView: CollectionRowView,
        viewPool: RecyclerView.RecycledViewPool,
        amplitudeParamsInterface: AmplitudeParams?,
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RecyclerView>(ResourceIds.rowRecyclerView)
                .setRecycledViewPool(viewPool)
        }

        fun bind(
            collectionRow: CollectionRow?,
            imageType: AdapterImageType,
            libraryViewModel: LibraryViewModel,
            fragmentViewLifecycleOwner: LifecycleOwner,
            removeRowCallback: (CollectionRow) -> Unit,
            showMoreClickListener: (LibraryFilterComponent) -> Unit,
            amplitudeParamsInterface: AmplitudeParams?,
        ) {
            collectionRow?.let {
                (itemView as CollectionRowView).bind(
                    row = it,
                    imageType = imageType,
                    viewModel = libraryViewModel,
                    fragmentViewLifecycleOwner = fragmentViewLifecycleOwner,
                    removeRowCallback = removeRowCallback,
                    showMoreClickListener = showMoreClickListener,
                    amplitudeParamsInterface = amplitudeParamsInterface
                )
            }
        }
    }
}
