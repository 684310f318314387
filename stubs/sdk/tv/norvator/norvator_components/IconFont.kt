// Stand-in for the in-house component library's icon font (glyph drawables).
package tv.norvator.norvator_components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

/** Icons drawn from one glyph of the icon font, addressed by the hex code of its character. */
object IconFont {

    /** The character of a hex glyph code such as "e9b8"; a non-hex code is used as text. */
    fun glyphOf(code: String): String = code.toIntOrNull(16)?.let { String(Character.toChars(it)) } ?: code

    class IconBuilder(private val context: Context, private val code: String) {
        private var color: Int = Color.WHITE
        private var sizePx: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP, context.resources.displayMetrics
        ).toInt()

        fun color(color: Int) = apply { this.color = color }

        fun sizePx(size: Int) = apply { this.sizePx = size }

        fun build(): Drawable = GlyphDrawable(glyphOf(code), color, sizePx)
    }

    private class GlyphDrawable(private val glyph: String, color: Int, private val size: Int) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            paint.textSize = minOf(b.width(), b.height()).toFloat()
            val y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(glyph, b.exactCenterX(), y, paint)
        }

        override fun getIntrinsicWidth() = size
        override fun getIntrinsicHeight() = size

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    private const val DEFAULT_SIZE_DP = 24f
}
