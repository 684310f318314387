package app.adapters

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder that binds one item of type T and reports user actions to a callback of type C.
 * payloads carries partial-update bundles (from a diff finder), null for a full bind.
 */
abstract class BaseViewHolder<T, C>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val context: Context
        get() = itemView.context

    abstract fun bind(itemData: T, callback: C, payloads: List<Bundle>?)
}
