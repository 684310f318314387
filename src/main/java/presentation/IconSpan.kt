/*
 * Sizes and draws a drawable as a text replacement span: getSize widens the line's font metrics to
 * fit the icon, and draw centres the icon inside the line box it is given.
 */
package presentation

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/**
 * Replaces the spanned character with [drawable], vertically centred on the text line. A null
 * drawable takes no space and draws nothing.
 */
class IconSpan(private val drawable: Drawable?) : ReplacementSpan() {

    /**
     * The reported width is bounds.right, so the drawable's bounds must be set before measuring; a
     * drawable with empty bounds takes no width.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val d = drawable ?: return 0
        val bounds = d.bounds
        if (fm != null) {
            val metrics = paint.fontMetricsInt
            val textHeight = metrics.descent - metrics.ascent
            val iconHeight = bounds.height()
            // Example: text height 20 and icon height 30 give extra 5, so ascent moves up 5 and
            // descent down 5; an icon shorter than the text gives 0 and leaves the line height
            // unchanged.
            val extra = (iconHeight - textHeight).coerceAtLeast(0) / 2
            fm.ascent = metrics.ascent - extra
            fm.descent = metrics.descent + extra
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return bounds.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable ?: return
        // save and restore keep the translation from shifting anything drawn after the span.
        canvas.save()
        // Example: top 0, bottom 40 and icon height 30 give transY 5, so the icon sits 5 px from
        // the top and 5 px from the bottom.
        val transY = top + ((bottom - top) - d.bounds.height()) / 2f
        canvas.translate(x, transY)
        d.draw(canvas)
        canvas.restore()
    }
}
