/*
 * A discovery row holder that listens to scrolling of its view tree and reports visibility and
 * progress only while it is bound to the row at position 0. An attach-state listener adds the
 * scroll listener when the item view enters a window and removes it when the view detaches, so
 * scroll events arrive only while the view is attached. Each bind replaces the stored callback,
 * and every later scroll event reads it.
 */
package app.ui.discovery

import adapter.ItemData
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import extensions.inflate
import extensions.trackVisibility
import java.lang.ref.WeakReference
import app.di2.LayoutIds
import app.di3.Translator

/**
 * Row that, while it holds the first discovery row, reports its visibility
 * and scroll progress to its callback.
 */
class ScrollProgressViewHolder(parent: ViewGroup, translator: Translator) :
        BaseViewHolder<WeakReference<ScrollProgressViewHolder.ScrollCallback>>(parent.inflate(LayoutIds.scrollProgressRow), translator) {

    interface ScrollCallback {
        fun onProgress(percentage: Float)
        fun onVisibilityChanged(visible: Boolean)
    }
    /**
     * Because the callback is held weakly, the holder does not keep the callback's owner alive,
     * and updates are dropped once the reference has been cleared.
     */
    private var callback: WeakReference<ScrollCallback>? = null
    /**
     * It is kept in a field so the same instance that was added can be removed on detach.
     */
    private val onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged() }

    init {
        // Registered while the row is attached, so it fires on every scroll of the shared view tree,
        // even between binds.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
            }
        })
    }

    override fun bind(itemData: ItemData<DiscoveryRowData<DiscoveryRow>>, callback: WeakReference<ScrollCallback>, payloads: List<Bundle>?) {
        this.callback = callback
        bindItem(itemData.data)
    }

    private fun onScrollChanged() {
        item?.let {
            // Holders bound to any other position keep listening but report nothing.
            if (it.position == 0) {
                // The Boolean that trackVisibility returns becomes the visibility flag, and its
                // lambda passes percentages on to onProgress.
                callback?.get()?.onVisibilityChanged(itemView.trackVisibility { percentage -> callback?.get()?.onProgress(percentage) })
            }
        }
    }

}
