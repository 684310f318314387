/*
 * Binds a ShortAsset into the standard tile and reads its display settings from the binding
 * adapter through optional casts: AssetListAdapter gives check state and playlist, AssetListConfig
 * gives title hiding and mode, and AssetDisplayOptions gives image shape. When a cast fails, the
 * matching fallback applies: unchecked, title shown, landscape image and a plain open. The click
 * handler decides at tap time whether to toggle selection or open the asset.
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
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import assetadapter.AssetDisplayOptions
import assetadapter.AssetListConfig
import navigation.openAsset
import sharedres.ViewIds
import java.util.Locale

/**
 * The usual asset tile: image in the list's shape, title, badge and broadcast time. A click opens
 * the asset with its list's playlist (a live broadcast plays); in a selection mode it toggles the
 * tile's check instead. Placeholder assets bind empty and do not react.
 */
class DefaultAssetViewHolder(
    parent: ViewGroup,
    viewType: Int,
    adapterType: AdapterType,
    private val locale: Locale?,
) : AssetViewHolder(parent, viewType, adapterType) {

    private val title: TextView? = itemView.findViewById(res.R.id.title)
    private val labelView: TextView? = itemView.findViewById(res.R.id.label)
    private val timeLabelView: TextView? = itemView.findViewById(ViewIds.timeLabel)

    override fun bind(itemData: ShortAsset, callback: AssetListAdapter.AssetClickCallback, payloads: List<Bundle?>) {
        resetState()
        val adapter = bindingAdapter as? AssetListAdapter
        // Check state is looked up by asset id before the placeholder test, so placeholders show
        // it too.
        itemView.isSelected = adapter?.checkStateMap?.get(itemData.id) == true
        // Placeholders stop here: only the title is cleared, and no image, labels or click
        // listener are set by this method.
        if (itemData is PlaceholderAsset) {
            title?.text = null
            return
        }
        val hideTitle = (bindingAdapter as? AssetListConfig)?.hideAssetTitle == true
        title?.text = itemData.title
        title?.visibility = if (hideTitle) View.GONE else View.VISIBLE
        itemData.bindLabels(labelView, timeLabelView, locale)
        // The shape falls back to landscape when the adapter is not an AssetDisplayOptions.
        bindImage(itemData, (bindingAdapter as? AssetDisplayOptions)?.imageType ?: AdapterImageType.LANDSCAPE, false)
        updateAsset(itemData)
        itemView.setOnClickListener {
            // The mode is read on each tap, so switching modes takes effect without a rebind.
            val mode = (bindingAdapter as? AssetListConfig)?.mode
            // Toggling needs an AssetListAdapter and a non-null mode other than NORMAL; if any of
            // these is missing, the tap opens the asset instead.
            if (adapter != null && mode != null && mode != app.norvator.tv.norvator.tvapi.PageFragment.AssetMode.NORMAL) {
                adapter.toggleCheck(itemData)
                itemView.isSelected = adapter.checkStateMap[itemData.id] == true
            } else {
                callback.onAssetClick(itemData)
                // Plays live only for a PastAsset whose isLiveStream is true; the playlist is null
                // when the adapter is not an AssetListAdapter.
                context.openAsset(itemData, itemData is PastAsset && itemData.isLiveStream(), adapter?.playlist)
            }
        }
    }
}
