/*
 * Makes snap-target choice and snap distance measure against one line: the list's padded start, or
 * its padded end for END gravity, moved inward by offset. findSnapView picks the child whose
 * matching edge is nearest that line. calculateDistanceToFinalSnap returns the horizontal scroll
 * that puts that edge on it.
 */
package snap

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the item nearest the start (or end) edge of a horizontal list to that edge, [offset]
 * pixels inside it.
 */
class OffsetSnapHelper(private val gravity: Int, private val offset: Int) : LinearSnapHelper() {

    private fun helper(lm: RecyclerView.LayoutManager) = OrientationHelper.createHorizontalHelper(lm)

    private fun atEnd() = gravity == Gravity.END

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val h = helper(layoutManager)
        // Example: start gravity, padding 16, offset 24 gives a line at 40; a child starting at
        // 100 needs dx 60, and one at 10 needs -30.
        val dx = if (atEnd()) h.getDecoratedEnd(targetView) - (h.endAfterPadding - offset)
        else h.getDecoratedStart(targetView) - (h.startAfterPadding + offset)
        return intArrayOf(dx, 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val h = helper(layoutManager)
        val edge = if (atEnd()) h.endAfterPadding - offset else h.startAfterPadding + offset
        return (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { v -> Math.abs((if (atEnd()) h.getDecoratedEnd(v) else h.getDecoratedStart(v)) - edge) }
    }
}
