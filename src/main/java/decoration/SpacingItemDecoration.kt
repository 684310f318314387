package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [spacing] px between the items of a list or grid (not around the outer edge). In a grid
 * the horizontal gap is shared so every column keeps the same width.
 */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * Also keeps [horizontalMargin] and [verticalMargin] free around the list's content (as
     * padding of [recyclerView], which still scrolls under it).
     */
    constructor(horizontalMargin: Int, verticalMargin: Int, itemSpacing: Int, recyclerView: RecyclerView?) : this(itemSpacing) {
        recyclerView?.apply {
            setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            clipToPadding = false
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            val column = position % spanCount
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        } else if (position > 0) {
            val horizontal = (layoutManager as? RecyclerView.LayoutManager)?.canScrollHorizontally() == true
            if (horizontal) outRect.left = spacing else outRect.top = spacing
        }
    }
}
