/*
 * Shows CollectionRow items as a vertical list whose rows are CollectionRowView instances, each
 * with its own horizontal asset list. Every RowViewHolder gives its inner list the single
 * RecycledViewPool owned by this adapter, so asset item views can move between rows. On bind, a
 * missing label, asset list or image type falls back to an empty string, an empty list or
 * PORTRAIT, and the row's position is passed on as its section id.
 */
package search

import analytics.AmplitudeParams
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.di2.ResourceIds
import views.applyRowStyle

class CollectionRowAdapter(
    private val model: SearchModel,
    val amplitudeParams: AmplitudeParams,
    private val onNavAssetCallback: (ShortNav, AmplitudeParams) -> Unit,
) : ListAdapter<CollectionRow, CollectionRowAdapter.RowViewHolder>(
    ItemDiffCallback()
) {
    class RowViewHolder(
        private val model: SearchModel,
        itemView: CollectionRowView,
        viewPool: RecyclerView.RecycledViewPool,
    ) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView = itemView.findViewById(ResourceIds.sectionAssets)
        /**
         * Evaluated on each call, so it reports the holder's current 1-based position; a holder
         * with no position (-1) yields 0.
         */
        private val getFeedPos = { absoluteAdapterPosition + 1 }

        init {
            recyclerView.setRecycledViewPool(viewPool)
            itemView.applyRowStyle()
        }

        /**
         * Null when the holder is bound by an adapter other than a CollectionRowAdapter, in which
         * case no position is set and null params reach the row view.
         */
        private fun getAdapterAmplitudeParams() =
            (bindingAdapter as? CollectionRowAdapter)?.amplitudeParams

        fun bind(
            sectionId: Int,
            title: String,
            assets: List<ShortAsset>,
            imageType: AdapterImageType
        ) {
            // All rows share the adapter's one params object, so it carries the last bound row's
            // position, for example "3" after binding position 2.
            getAdapterAmplitudeParams()?.setPosition((absoluteAdapterPosition + 1).toString())

            (itemView as CollectionRowView).bindSection(
                sectionId, model, title, assets, imageType,
                getAdapterAmplitudeParams(), getFeedPos
            )
        }

    }

    private val viewPool = RecyclerView.RecycledViewPool()

    /**
     * The view type is the image type's ordinal, so rows of different image types do not share
     * holders.
     */
    override fun getItemViewType(position: Int): Int {
        return (getItem(position).imageType ?: AdapterImageType.PORTRAIT).ordinal
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val item = getItem(position)
        // The saved scroll state is keyed by this position, so it follows the slot in the list
        // rather than the row's content.
        holder.bind(
            position,
            item.label ?: "",
            item.assets ?: emptyList(),
            item.imageType ?: AdapterImageType.PORTRAIT
        )
        if (model.isAnimated) {
            holder.itemView.startItemAnimation()
        }
    }

    private fun View.startItemAnimation() {
        startAnimation(
            AnimationUtils.loadAnimation(
                context,
                android.R.anim.slide_in_left
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val view = CollectionRowView(
            seriesVodSubtitleProvider = model.seriesVodSubtitle,
            context = parent.context,
            onNavAssetCallback = onNavAssetCallback,
        )
        return RowViewHolder(model, view, viewPool)
    }


    class ItemDiffCallback : DiffUtil.ItemCallback<CollectionRow>() {

        override fun areContentsTheSame(oldItem: CollectionRow, newItem: CollectionRow): Boolean {
            return oldItem == newItem
        }

        /**
         * A row whose assets change counts as a different item, not an updated one.
         */
        override fun areItemsTheSame(oldItem: CollectionRow, newItem: CollectionRow): Boolean {
            return oldItem.label == newItem.label && oldItem.assets == newItem.assets
        }
    }
}
