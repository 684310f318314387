package recycler

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder that binds one model and reports to a typed callback.
 */
abstract class BaseViewHolder<T, C>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** Context of the row's view. */
    val context: Context
        get() = itemView.context

    /** Binds the model; holders override this or [onBind]. */
    open fun bind(itemData: T, callback: C, payloads: List<Bundle>?) = onBind(itemData, callback, payloads)

    /** What a holder that does not override [bind] does to show its model. */
    protected open fun onBind(itemData: T, callback: C, payloads: List<Bundle>?) {
        throw UnsupportedOperationException("${javaClass.simpleName} binds nothing: override bind or onBind")
    }

    /**
     * Untyped bind for adapters that hold holders of several kinds (star-projected); the model and
     * callback must be of this holder's types.
     */
    @Suppress("UNCHECKED_CAST")
    fun bind(itemData: Any?, callback: Any?) {
        bind(itemData as T, callback as C, null)
    }
}
