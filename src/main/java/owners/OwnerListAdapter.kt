/*
 * Keeps the owner pairs in its own list, which drives the item count and binding, and turns raw
 * click positions from view holders into owner pairs. All view holders share one subject.
 * observeOwnerClicks maps each emitted position to the pair at that index as the list stands when
 * the click arrives, so clicks follow the latest setOwners call.
 */
package owners

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import io.reactivex.Observable
import app.injection.presenter.AssetViewHolder
import app.di2.LayoutIds
import io.reactivex.subjects.PublishSubject as TranslationsSubject
import views.inflate

class OwnerListAdapter(
        private val recommendedWidthForRegular: Int,
        private val adapterImgType: AdapterImageType
) : ListAdapter<AssetOwner, OwnerViewHolder>(OwnerDiffCallback()) {

    private var owners = mutableListOf<Pair<AssetOwner, CollectionRow>>()
    /**
     * Receives adapter positions from every view holder this adapter creates.
     */
    private val ownerClicks: TranslationsSubject<Int> = TranslationsSubject.create()

    override fun getItemCount(): Int {
        return if (owners.isNotEmpty()) owners.size else 0
    }

    override fun onBindViewHolder(assetOwnerViewHolder: OwnerViewHolder, position: Int) {
        assetOwnerViewHolder.bindOwner(owners[position].first)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): OwnerViewHolder {
        val view = viewGroup.inflate(LayoutIds.ownerItem)
        val parent = viewGroup.parent
        // Derived from the RecyclerView's parent, the image type and the fixed width, once per
        // created view holder.
        val recommendedHeight = AssetViewHolder.calculateItemSize(parent, adapterImgType, recommendedWidthForRegular)
        return OwnerViewHolder(view, ownerClicks, recommendedWidthForRegular, recommendedHeight)
    }

    fun observeOwnerClicks(): Observable<Pair<AssetOwner, CollectionRow>> {
        // Positions outside the current list, such as -1 when a holder has no adapter position,
        // are dropped instead of throwing.
        return ownerClicks.filter { it in owners.indices }.flatMap { Observable.just(owners[it]) }
    }

    fun setOwners(owners: List<Pair<AssetOwner, CollectionRow>>) {
        this.owners.clear()
        this.owners.addAll(owners)
        // The pairs are copied into the adapter's own list, so later changes to the caller's list
        // do not reach it; every item is then rebound.
        notifyDataSetChanged()
    }


    class OwnerDiffCallback : DiffUtil.ItemCallback<AssetOwner>() {
        override fun areContentsTheSame(oldItem: AssetOwner, newItem: AssetOwner): Boolean {
            return oldItem.name == newItem.name
        }

        override fun areItemsTheSame(oldItem: AssetOwner, newItem: AssetOwner): Boolean {
            return oldItem.id == newItem.id
        }
    }
}
