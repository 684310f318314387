/*
 * Binds an asset into an image tile whose layout was chosen by its view type. The same layout id
 * both inflates the tile and, through the imageType getter, picks the image shape, so the
 * companion ids and that getter must stay in step. A click sends a ShortNav to the nav callback
 * and opens any other asset.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.injection.presenter.AssetListAdapter
import app.injection.presenter.AssetViewHolder
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import assetadapter.AssetListConfig
import navigation.openAsset

/**
 * Image tile of an asset list, mostly for navigation tiles: a [ShortNav] goes to the list's nav
 * callback, any other asset opens. The view type picks the image shape (landscape, portrait or
 * tile) and is the layout id.
 */
class ImageAssetViewHolder(
    parent: ViewGroup,
    adapterType: AdapterType,
    private val viewType: Int,
    private val rowTitle: String?,
    private val renderType: RenderType?,
    private val internalId: String?,
) : AssetViewHolder(parent, viewType, adapterType) {

    private val title: TextView? = itemView.findViewById(res.R.id.title)

    /**
     * Computed on every read; any view type other than portrait or tile, including
     * defaultViewType, gives landscape.
     */
    private val imageType: AdapterImageType
        get() = when (viewType) {
            portraitViewType() -> AdapterImageType.PORTRAIT
            tileViewType() -> AdapterImageType.TILE
            else -> AdapterImageType.LANDSCAPE
        }

    override fun bind(itemData: ShortAsset, callback: AssetListAdapter.AssetClickCallback, payloads: List<Bundle?>) {
        resetState()
        bindImage(itemData, imageType, false)
        val hideTitle = (bindingAdapter as? AssetListConfig)?.hideAssetTitle == true
        title?.text = itemData.title
        // The title is hidden when the adapter hides titles or when the asset's title is null or
        // blank.
        title?.visibility = if (hideTitle || itemData.title.isNullOrBlank()) View.GONE else View.VISIBLE
        itemView.setOnClickListener {
            if (itemData is ShortNav) {
                // Passes the adapter's analytics params, or null when the adapter is not an
                // AssetListAdapter.
                callback.onNavAssetClick(itemData, (bindingAdapter as? AssetListAdapter)?.amplitudeParamsInterface)
            } else {
                // Always opened with false as the second argument.
                context.openAsset(itemData, false)
            }
        }
    }

    companion object {
        @JvmStatic fun defaultViewType(): Int = res.R.layout.image_asset_landscape
        @JvmStatic fun portraitViewType(): Int = res.R.layout.image_asset_portrait
        @JvmStatic fun tileViewType(): Int = res.R.layout.image_asset_tile
    }
}
