/*
 * Binds a landscape asset card with a title, an asset label, a time label and an image. A click
 * records analytics and plays the asset through TvNavigator with autoPlay. bindAsset and
 * onItemClick live in the companion as functions taking the holder, so they can reach its private
 * members. Values from the adapter are read through getters on bindingAdapter at the moment of
 * use. The title is set by a coroutine tracked in titleJob.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.TvNavigator
import app.injection.presenter.AssetListAdapter
import app.injection.presenter.AssetListAdapter.AssetClickCallback
import app.injection.presenter.AssetViewHolder
import assetlist.AssetItemStyle
import extensions.lifecycleScopeOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import screen.getPageName
import app.di2.LayoutIds
import app.di2.ResourceIds
import sharedres.ViewIds
import java.util.Locale

class LandscapeAssetViewHolder(
    parent: ViewGroup,
    adapterType: AdapterType,
    private val locale: Locale?,
) : AssetViewHolder(parent, viewType, adapterType) {

    companion object {
        val viewType = LayoutIds.landscapeAssetLayout

        private fun LandscapeAssetViewHolder.bindAsset(shortAsset: ShortAsset) {
            resetState()
            // The title is set in a coroutine on the item view's lifecycle scope, so it may appear
            // after the labels and image below are bound; the next bind cancels it.
            titleJob?.cancel()
            titleJob = lifecycleScopeOf(itemView).launch {
                setTitle(shortAsset)
            }

            // The time label follows the visibility rules of bindLabels, formatted with the locale
            // given to the constructor.
            shortAsset.bindLabels(labelView, timeLabelView, locale)
            updateAsset(shortAsset)
            bindImage(shortAsset, AdapterImageType.LANDSCAPE, false)
            itemView.setOnClickListener { onItemClick(this, shortAsset) }
        }

        private fun onItemClick(
            holder: LandscapeAssetViewHolder,
            shortAsset: ShortAsset,
        ) {
            // The position is reported 1-based, the same as in the other holders.
            holder.amplitudeCallbacks?.let {
                it.setItemIndex(holder.itemIndex?.toString())
                it.setSourceName(holder.feedId)
                it.setPosition((holder.absoluteAdapterPosition + 1).toString())
                it.setPageId(holder.pageId)
            }

            // pageId here is the page name from the context. The adapter's tvApiPosition goes only
            // to analytics, through setPageId. playlist comes from the adapter's playlist, and
            // internalId from the adapter's internalId.
            TvNavigator.playAsset(
                context = holder.context,
                pageId = holder.context.getPageName(),
                shortAsset = shortAsset,
                rowTitle = holder.rowTitle,
                autoPlay = true,
                playlist = holder.pageTag,
                amplitudeParamsInterface = holder.amplitudeCallbacks,
                internalId = holder.sourceName,
            )
        }
    }

    private val title: TextView? = itemView.findViewById(ResourceIds.title)
    private val labelView: TextView? = itemView.findViewById(ResourceIds.label)
    private val timeLabelView: TextView? = itemView.findViewById(ViewIds.timeLabel)
    /**
     * Holds the last launched title coroutine so the next bind can cancel it before a stale title
     * overwrites the new one.
     */
    private var titleJob: Job? = null

    private val amplitudeCallbacks get() = (bindingAdapter as? AssetListAdapter)?.amplitudeParamsInterface
    private val feedId get() = (bindingAdapter as? AssetItemStyle)?.feedId
    private val itemIndex get() = (bindingAdapter as? AssetItemStyle)?.itemIndexProvider?.invoke()
    private val sourceName get() = (bindingAdapter as? AssetItemStyle)?.internalId
    private val pageTag get() = (bindingAdapter as? AssetItemStyle)?.playlist
    private val rowTitle get() = (bindingAdapter as? AssetItemStyle)?.rowTitle
    private val pageId get() = (bindingAdapter as? AssetItemStyle)?.tvApiPosition
    private fun setTitle(asset: ShortAsset) {
        title?.text = asset.title
    }

    /**
     * The callback and payloads are not used, so every bind rebinds the whole card.
     */
    override fun bind(itemData: ShortAsset, callback: AssetClickCallback, payloads: List<Bundle?>) {
        bindAsset(itemData)
    }
}
