/*
 * Draws a horizontal divider drawable under each visible RecyclerView child, optionally over a
 * full-width background strip. Callers configure it through the setters and by adding view holder
 * classes to the list from getAppliedViewHolders; an empty list applies dividers to every holder
 * type. onDraw takes each divider's horizontal span from the parent padding and the margins, and
 * its vertical position from the child's bottom edge. It uses the binding adapter position to
 * leave out the last divider and, optionally, the first and the one before the last.
 */
package app.presentation

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import design.DrawableIds

class ListDividerDecoration(
    private val divider: Drawable
) : RecyclerView.ItemDecoration() {

    /**
     * Throws IllegalStateException when the divider drawable cannot be loaded.
     */
    constructor(context: Context) : this(
        ContextCompat.getDrawable(context, DrawableIds.list_divider)
            ?: throw IllegalStateException()
    )

    private val appliedViewHolders = ArrayList<Class<*>>()
    private val backgroundRect = Rect()
    private val backgroundPaint = Paint()
    private var withItemBackground: Boolean = false
    private var drawLastItemDivider = false
    private var leftMargin: Int = 0
    private var margin: Int = 0
    private var withoutOneBeforeLastAndAfterFirst: Boolean = false

    fun setItemBackgroundColor(color: Int) {
        backgroundPaint.color = color
        withItemBackground = true
    }

    /**
     * Returns the live list, so classes the caller adds restrict which holders get dividers.
     */
    fun getAppliedViewHolders() = appliedViewHolders

    fun setDrawLastItemDivider(drawLastItemDivider: Boolean) {
        this.drawLastItemDivider = drawLastItemDivider
    }

    fun setLeftMargin(leftMargin: Int) {
        this.leftMargin = leftMargin
    }

    fun setMargin(margin: Int) {
        this.margin = margin
    }

    fun setWithoutOneBeforeLastAndAfterFirst(withoutOneBeforeLastAndAfterFirst: Boolean) {
        this.withoutOneBeforeLastAndAfterFirst = withoutOneBeforeLastAndAfterFirst
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Example: paddingLeft 16, leftMargin 8 and margin 4 give left 28; width 400 and
        // paddingRight 16 give right 380. leftMargin shifts only the start edge.
        val left = parent.paddingLeft + leftMargin + margin
        val right = parent.width - parent.paddingRight - margin

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            with(parent.getChildAt(i).layoutParams as RecyclerView.LayoutParams) {
                // Includes translationY so dividers follow items while they animate. The strip is
                // as tall as the drawable's intrinsic height.
                val top = parent.getChildAt(i).bottom + bottomMargin + parent.getChildAt(i).translationY.toInt()
                val bottom = top + divider.intrinsicHeight

                val holder = parent.getChildViewHolder(parent.getChildAt(i))
                // With no binding adapter, itemCount is 0, so every position from -1 up counts as
                // last.
                val itemCount = holder.bindingAdapter?.itemCount ?: 0
                // Example: with 10 items, positions 9 and above count as last, or 8 and above when
                // lastOffset is 1.
                val lastOffset = if (withoutOneBeforeLastAndAfterFirst) 1 else 0
                // From the last item on, or from the one before it when the first and last dividers are left out
                val isLastDivider = holder.bindingAdapterPosition >= itemCount - (lastOffset + 1)
                val isSkippedFirst = holder.bindingAdapterPosition == 0 && withoutOneBeforeLastAndAfterFirst

                if (appliedViewHolders.isEmpty() || appliedViewHolders.contains(holder.javaClass)) {
                    // This skips only this child; children after it in child order still get
                    // their dividers.
                    if (isLastDivider && !drawLastItemDivider) return@with

                    if (!isSkippedFirst) {
                        if (withItemBackground) {
                            // The background spans the whole parent width and ignores the margins
                            // applied to the divider.
                            backgroundRect.set(0, top, parent.width, bottom)
                            canvas.drawRect(backgroundRect, backgroundPaint)
                        }
                        divider.setBounds(left, top, right, bottom)
                        divider.draw(canvas)
                    }
                }
            }
        }
    }
}
