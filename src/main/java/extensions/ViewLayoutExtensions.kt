package extensions

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes

/** Inflates [layoutId] with [parent] as parent, attaching it when [attachToParent]. */
fun inflateLayout(parent: ViewGroup, @LayoutRes layoutId: Int, attachToParent: Boolean): View =
    LayoutInflater.from(parent.context).inflate(layoutId, parent, attachToParent)

/**
 * Makes this compound view a full-width row around its inflated [content]; focus goes to the
 * content's own items.
 */
fun View.setupLayout(content: View) {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    (this as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    content.isFocusable = false
}

/**
 * Whether at least [minPercentage] percent of this view's area is on screen; a missing, hidden or
 * unmeasured view is not visible.
 */
fun View?.isVisibleAtLeast(minPercentage: Int): Boolean {
    val view = this ?: return false
    if (!view.isShown || view.width <= 0 || view.height <= 0) return false
    val visible = Rect()
    if (!view.getGlobalVisibleRect(visible)) return false
    val shown = visible.width().toLong() * visible.height()
    return shown * 100 >= view.width.toLong() * view.height * minPercentage
}

/** Sets the given margins of this view; null leaves a margin as it is. */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left ?: params.leftMargin, top ?: params.topMargin, right ?: params.rightMargin, bottom ?: params.bottomMargin)
    layoutParams = params
}

/** Shows [text], or hides the view (GONE) when it is null or blank. */
fun TextView.setTextOrGone(text: CharSequence?) {
    this.text = text
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}
