/*
 * Extension helpers that style a TextView as a list row: the row fills the parent's width at a
 * given height, gets equal padding on all sides and centred text, and is then styled either as the
 * highlighted title or as secondary text. Each helper returns the receiver, so calls can chain.
 */
package app.di.tv

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import dimens.DimenRes
import theme.ColorIds
import ui.DrawableIds

fun TextView.applyItemLayout(textHeight: Int) = apply {
    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, textHeight)
    // The dimension is truncated to whole pixels, and the same value is used on all four sides.
    context.resources
        .getDimension(DrawableIds.itemPadding)
        .toInt()
        .let { itemMargin -> setPadding(itemMargin, itemMargin, itemMargin, itemMargin) }
    gravity = Gravity.CENTER
}

fun TextView.applyTitleStyle() = apply {
    typeface = Typeface.DEFAULT_BOLD
    setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        context.resources.getDimension(DimenRes.filterSelectedTextSize)
    )
    setTextColor(ContextCompat.getColor(context, ColorIds.titleColor))
}

fun TextView.applySecondaryStyle() = apply {
    setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        context.resources.getDimension(DimenRes.filterTextSize)
    )
    setTextColor(ContextCompat.getColor(context, ColorIds.secondaryText))
}
