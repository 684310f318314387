// Stand-in for the in-house component library's icon-font drawables (getIcon, fontDrawable).
package tv.norvator.norvator_components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Draws one glyph (the character whose hex code was given) centred in its bounds.
 */
class IconFontDrawable(private val glyph: String) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }
    private var width = -1
    private var height = -1

    fun setWidth(value: Int) { width = value }
    fun setHeight(value: Int) { height = value }
    fun setColor(value: Int) { paint.color = value }

    override fun getIntrinsicWidth(): Int = width
    override fun getIntrinsicHeight(): Int = if (height > 0) height else width

    override fun draw(canvas: Canvas) {
        val b = bounds
        if (b.isEmpty) return
        paint.textSize = minOf(b.width(), b.height()).toFloat()
        val y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(glyph, b.exactCenterX(), y, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/** Character for a hex glyph code such as "e97a"; null when the code is not hex. */
private fun glyphFor(code: String): String? =
    code.trim().toIntOrNull(16)?.takeIf { Character.isValidCodePoint(it) }?.let { String(Character.toChars(it)) }

/**
 * The icon-font glyph with hex [code] as a drawable, sized by [block]; null for an invalid code.
 */
fun fontDrawable(context: Context, code: String, block: IconFontDrawable.() -> Unit): Drawable? {
    val glyph = glyphFor(code) ?: return null
    return IconFontDrawable(glyph).apply(block).also {
        val w = it.intrinsicWidth.takeIf { v -> v > 0 } ?: (24 * context.resources.displayMetrics.density).toInt()
        val h = it.intrinsicHeight.takeIf { v -> v > 0 } ?: w
        it.setBounds(0, 0, w, h)
    }
}

/**
 * The icon-font glyph with hex [code] at the default icon size; null for an invalid code.
 */
fun getIcon(context: Context, code: String): Drawable? = fontDrawable(context, code) {
    setWidth((24 * context.resources.displayMetrics.density).toInt())
}
