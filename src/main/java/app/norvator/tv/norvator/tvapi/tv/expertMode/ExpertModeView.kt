/*
 * Shows a horizontal row of focusable text items, one per ShortAsset, and reports a tapped asset
 * to a Callback. The view is itself the RecyclerView, with a fixed inner adapter. bind replaces
 * the callback and the list together and redraws, so no rows appear until bind is called.
 */
package app.norvator.tv.norvator.tvapi.tv.expertMode

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * Expert-mode strip: the parallel streams (e.g. other matches of a sports event) the user can
 * switch to while watching.
 */
class ExpertModeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    interface Callback {
        fun onExpertModeAssetSelected(asset: ShortAsset)
    }

    private var callback: Callback? = null
    private var assets: List<ShortAsset> = emptyList()

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = AssetAdapter()
    }

    /**
     * Keeps the list reference as given and redraws every row.
     */
    fun bind(callback: Callback, assets: List<ShortAsset>) {
        this.callback = callback
        this.assets = assets
        adapter?.notifyDataSetChanged()
    }

    private inner class AssetAdapter : Adapter<AssetAdapter.Holder>() {
        inner class Holder(val label: TextView) : ViewHolder(label)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val label = TextView(parent.context).apply {
                isFocusable = true
                // 12dp of padding on each side, converted to pixels with the screen density.
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
            }
            return Holder(label)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val asset = assets[position]
            // The title if present, otherwise the asset id.
            holder.label.text = asset.title ?: asset.id
            // callback is read at click time, so a later bind also redirects clicks on rows
            // already shown.
            holder.label.setOnClickListener { callback?.onExpertModeAssetSelected(asset) }
        }

        override fun getItemCount(): Int = assets.size
    }
}
