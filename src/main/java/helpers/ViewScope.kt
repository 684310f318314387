package helpers

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** A resource id: View.setTag takes only application ids as keys. */
private val VIEW_SCOPE_KEY = app.norvator.tv.norvator.R.id.view_scope

/**
 * A main-thread scope bound to this view: it is cancelled when the view is detached from its
 * window, and a new one is made for the next call after that.
 */
fun View.viewScope(): CoroutineScope {
    (getTag(VIEW_SCOPE_KEY) as? CoroutineScope)?.let { return it }
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    setTag(VIEW_SCOPE_KEY, scope)
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit

        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            if (v.getTag(VIEW_SCOPE_KEY) === scope) v.setTag(VIEW_SCOPE_KEY, null)
            scope.cancel()
        }
    })
    return scope
}
