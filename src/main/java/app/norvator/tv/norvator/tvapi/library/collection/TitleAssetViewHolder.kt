/*
 * Shows only an asset's title. On click, ShortNav items go to the adapter's click callback and any
 * other asset is played through TvNavigator. internalId is fixed per holder by the constructor.
 * The row title and playlist are read from the bound adapter when it is an AssetItemStyle and are
 * null otherwise.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.tvapi.TvNavigator
import app.injection.presenter.AssetListAdapter
import app.injection.presenter.AssetListAdapter.AssetClickCallback
import app.injection.presenter.AssetViewHolder
import assetlist.AssetItemStyle
import screen.getPageName
import app.di2.LayoutIds
import app.di2.ResourceIds

class TitleAssetViewHolder(
    parent: ViewGroup,
    viewType: Int,
    adapterType: AdapterType,
    private val internalId: String?,
) : AssetViewHolder(parent, viewType, adapterType) {

    companion object {
        val layoutId = LayoutIds.titleAssetLayout

        private fun onItemClick(
            itemData: ShortAsset,
            callback: AssetListAdapter.AssetClickCallback,
            holder: TitleAssetViewHolder,
        ) {
            // Navigation items are passed to the callback with a null second argument and never
            // reach playAsset.
            if (itemData is ShortNav) {
                callback.onNavAssetClick(itemData, null)
            } else {
                TvNavigator.playAsset(
                    context = holder.context,
                    pageId = holder.context.getPageName(),
                    shortAsset = itemData,
                    rowTitle = holder.pageTag,
                    playlist = holder.pageName,
                    internalId = holder.internalId,
                )
            }
        }
    }

    private val titleView: TextView? = itemView.findViewById(ResourceIds.titleText)
    /**
     * pageTag holds the adapter's rowTitle and is passed to playAsset as rowTitle, while pageName
     * holds the playlist.
     */
    private val pageTag get() = (bindingAdapter as? AssetItemStyle)?.rowTitle
    private val pageName get() = (bindingAdapter as? AssetItemStyle)?.playlist

    override fun bind(itemData: ShortAsset, callback: AssetClickCallback, payloads: List<Bundle?>) {
        resetState()
        titleView?.text = itemData.title
        // The callback from this bind is captured, so clicks use the callback of the latest bind.
        itemView.setOnClickListener { onItemClick(itemData, callback, this) }
    }
}
