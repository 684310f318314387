package views

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dimensions.getVerticalMargin

/**
 * Lays a row view out as one full-width row of a vertical list, with the vertical margin above
 * it.
 */
fun View.applyRowStyle() {
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    setPadding(paddingLeft, context.getVerticalMargin(), paddingRight, paddingBottom)
}
