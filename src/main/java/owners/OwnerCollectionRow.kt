/*
 * Shows owners as a horizontal row of landscape items that snaps to the start edge, built on the
 * shared collection row base. bindOwners fills the base row, attaches the snap helper, subscribes
 * to the view model's view state and then hands the owner list to the adapter. The adapter from
 * createAdapter feeds owner clicks back into the view model, and each populated state goes to the
 * caller's filter callback.
 */
package owners

import analytics.AmplitudeParams
import android.content.Context
import android.view.Gravity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.tvapi.library.collection.BaseCollectionRow
import library.LibraryViewModel
import sizing.AssetItemSizeFinder
import snap.OffsetSnapHelper
import app.di3.Translator
import util.snapPadding

class OwnerCollectionRow(context: Context, private val translator: Translator) : BaseCollectionRow<List<Pair<AssetOwner, CollectionRow>>>(context, AdapterType.HORIZONTAL) {
    /**
     * Computed through the translator on every read rather than stored; it is the default label
     * for bindOwners.
     */
    private val collectionLabel: String get() = translator.translateFormatted("sg.ui.vod.owners")

    override fun createLayoutManager(adapterImageType: AdapterImageType): RecyclerView.LayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    override fun createAdapter(adapterImageType: AdapterImageType,
                               showMoreClickListener: ((LibraryFilterComponent) -> Unit)?,
                               data: List<Pair<AssetOwner, CollectionRow>>,
                               amplitudeParamsInterface: AmplitudeParams?
    ): OwnerListAdapter {
        // One width for every owner item, sized for the regular render type; the adapter derives
        // each item's height from it.
        val recommendedWidth = AssetItemSizeFinder(adapterImageType, context).find(RenderType.Regular)
        val adapter = OwnerListAdapter(recommendedWidth, adapterImageType)
        (viewModel as LibraryViewModel?)?.setOwnerClicks(adapter.observeOwnerClicks())
        return adapter
    }

    fun bindOwners(owners: List<Pair<AssetOwner, CollectionRow>>,
                   viewModel: LibraryViewModel,
                   lifecycleOwner: LifecycleOwner,
                   label: String = collectionLabel,
                   filterOnOwner: (owner: Pair<AssetOwner, CollectionRow>) -> Unit) {
        super.populate(owners, viewModel, label, AdapterImageType.LANDSCAPE, null, null)
        val snapHelper = OffsetSnapHelper(Gravity.START, snapPadding(context))

        // A RecyclerView holds a single fling listener, so any listener left by an earlier bind is
        // cleared before the new snap helper is attached.
        recyclerView.onFlingListener = null
        snapHelper.attachToRecyclerView(recyclerView)
        observeState(viewModel, lifecycleOwner, filterOnOwner)
        updateAdapter(owners)
    }

    private fun observeState(viewModel: LibraryViewModel, lifecycleOwner: LifecycleOwner, filterOnOwner: (owner: Pair<AssetOwner, CollectionRow>) -> Unit) {
        // Removing this owner's earlier observers keeps repeated binds from stacking observers
        // that would each call filterOnOwner for the same state; non-populated states are ignored.
        viewModel.viewState.removeObservers(lifecycleOwner)
        viewModel.viewState.observe(lifecycleOwner) { state ->
            if (state is ViewState.Populated) {
                filterOnOwner(state.data)
            }
        }
    }

    private fun updateAdapter(owners: List<Pair<AssetOwner, CollectionRow>>) {
        (adapter as OwnerListAdapter?)?.setOwners(owners)
    }
}
