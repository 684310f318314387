package app.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Inflates layoutId with this group as parent for the layout params, without attaching it.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, this, false)

/** Same as inflate, named for list rows. */
fun ViewGroup.inflateItem(@LayoutRes layoutId: Int): View = inflate(layoutId)

/**
 * Caps the list's height at maxHeightPx: taller content scrolls inside the list.
 */
fun RecyclerView.maxHeight(maxHeightPx: Int) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            val params = layoutParams ?: return
            if (height > maxHeightPx && params.height != maxHeightPx) {
                params.height = maxHeightPx
                layoutParams = params
            }
        }
    })
}
