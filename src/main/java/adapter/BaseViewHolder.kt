package adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder that binds one [ItemData]-like model and reports to a typed callback.
 */
abstract class BaseViewHolder<T, C>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** Context of the row's view. */
    val context: Context
        get() = itemView.context

    abstract fun bind(itemData: T, callback: C, payloads: List<Bundle>?)

    /**
     * Untyped entry for adapters that hold holders of several kinds; the model and callback must
     * be of the holder's types.
     */
    @Suppress("UNCHECKED_CAST")
    fun bindUnchecked(itemData: Any?, callback: Any?, payloads: List<Bundle>? = null) {
        bind(itemData as T, callback as C, payloads)
    }
}
