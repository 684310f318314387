package app.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one details-list row. [bind] gets the row, the screen's callback (each holder casts it
 * to what it needs) and the partial-update payloads, null for a full bind.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(itemData: ItemData<T>, callback: Any, payloads: List<Bundle>?)

    /** Called when the holder is recycled; drops what the last bind attached. */
    open fun unbind() {}

    fun context(): Context = itemView.context
}
