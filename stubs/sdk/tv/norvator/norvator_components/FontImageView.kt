// Stand-in for the in-house component library's icon-font image view.
package tv.norvator.norvator_components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that can show either a drawable or one glyph of an icon font, given as the hex
 * code of its character (for example "e91d").
 */
open class FontImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var iconSize: Int = 0

    fun setFontIcon(code: String) = setIcon(code)

    /** A null [color] draws the glyph white. */
    fun setIcon(code: String, color: Int? = Color.WHITE) {
        setImageDrawable(GlyphDrawable(glyphOf(code), color ?: Color.WHITE, iconSize))
    }

    fun setIconSize(size: Int) {
        iconSize = size
        (drawable as? GlyphDrawable)?.let { setImageDrawable(GlyphDrawable(it.glyph, it.color, size)) }
    }

    internal class GlyphDrawable(val glyph: String, val color: Int, private val size: Int) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = this@GlyphDrawable.color
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            paint.textSize = minOf(b.width(), b.height()).toFloat()
            val y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(glyph, b.exactCenterX(), y, paint)
        }

        override fun getIntrinsicWidth(): Int = if (size > 0) size else -1
        override fun getIntrinsicHeight(): Int = if (size > 0) size else -1
        override fun setAlpha(alpha: Int) { paint.alpha = alpha }
        override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    internal companion object {
        /** The character a hex code such as "e91d" stands for; anything else is drawn as it is. */
        fun glyphOf(code: String): String = code.toIntOrNull(16)?.let { String(Character.toChars(it)) } ?: code
    }
}
