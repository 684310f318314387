package app.recycler

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder that binds one model of type D and reports user actions to a callback of type C.
 * payloads carries partial-update bundles, null for a full bind.
 */
abstract class BaseViewHolder<D, C>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(itemData: D, callback: C, payloads: List<Bundle>?)
}
