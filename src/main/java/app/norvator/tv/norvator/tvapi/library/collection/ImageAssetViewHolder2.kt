/*
 * Shows an asset image with an optional title and opens the player when the item is clicked.
 * Adapter-derived values are getters that cast bindingAdapter to AssetItemStyle, AssetListConfig
 * or AssetListAdapter on each read. They therefore follow whichever adapter the holder is
 * currently bound to, and they are null when that adapter is not of the cast type. bind resets
 * state, loads the image, installs a click listener tied to this item and then sets the title.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.injection.presenter.AssetListAdapter
import app.injection.presenter.AssetListAdapter.AssetClickCallback
import app.injection.presenter.AssetViewHolder
import assetlist.AssetItemStyle
import assetlist.AssetListConfig
import navigation.openPlayer
import app.di2.LayoutIds
import app.di2.ResourceIds

class ImageAssetViewHolder2(
    parent: ViewGroup,
    viewType: Int,
    adapterType: AdapterType,
    private val adapterImageType: AdapterImageType,
) : AssetViewHolder(parent, viewType, adapterType) {

    companion object {
        val layoutId = LayoutIds.imageAssetLayout2

        private fun onItemClick(
            holder: ImageAssetViewHolder2,
            itemData: ShortAsset,
        ) {
            // Analytics parameters are filled in before openPlayer receives the same callbacks
            // object. The position is 1-based: absoluteAdapterPosition 0 is sent as "1".
            holder.amplitudeCallbacks?.let {
                it.setItemIndex(holder.itemIndex?.toString())
                it.setSourceName(holder.categoryId)
                it.setPosition((holder.absoluteAdapterPosition + 1).toString())
                it.setPageId(holder.pageId)
            }
            openPlayer(
                context = holder.context,
                asset = itemData,
                playlist = holder.pageName,
                showTrailerWarning = false,
                amplitudeCallbacks = holder.amplitudeCallbacks
            )
        }
    }

    private val title: TextView? = itemView.findViewById(ResourceIds.title)
    private val categoryId get() = (bindingAdapter as? AssetItemStyle)?.feedId
    private val itemIndex get() = (bindingAdapter as? AssetItemStyle)?.itemIndexProvider?.invoke()
    private val pageName get() = (bindingAdapter as? AssetItemStyle)?.playlist
    private val showFlag get() = (bindingAdapter as? AssetListConfig)?.hideAssetTitle
    private val amplitudeCallbacks get() = (bindingAdapter as? AssetListAdapter)?.amplitudeParamsInterface
    private val pageId get() = (bindingAdapter as? AssetItemStyle)?.tvApiPosition

    private fun bindTitle(shortAsset: ShortAsset, isVisible: Boolean) {
        title?.apply {
            text = shortAsset.title
            // A null hideAssetTitle counts as showing the title. bind always passes false for
            // isVisible, so only the adapter flag decides here.
            visibility = if (showFlag != true && !isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun bind(itemData: ShortAsset, callback: AssetClickCallback, payloads: List<Bundle?>) {
        resetState()
        bindImage(itemData, adapterImageType, false)
        // The listener captures this bind's item, and each rebind replaces it.
        itemView.setOnClickListener { onItemClick(this, itemData) }
        bindTitle(itemData, false)
    }
}
