// Stand-in for the in-house component library's icon helpers.
package tv.norvator.norvator_components

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import ui.TintMode

object IconUtils {
    /** Tints [drawable] in place with [color], combined as [mode] says. */
    @JvmStatic
    fun applyTint(drawable: Drawable, color: Int, mode: TintMode) {
        drawable.mutate().colorFilter = PorterDuffColorFilter(color, mode.porterDuffMode)
    }

    /** Colour and size of a glyph drawable made by [fontDrawable]. */
    class FontDrawableSpec {
        var color: Int = Color.WHITE
            private set
        var size: Int = 0
            private set

        fun setColor(color: Int) { this.color = color }
        fun setSize(size: Int) { this.size = size }
    }

    /** A drawable of the icon-font glyph [code] (hex, e.g. "e91d"), styled by [spec]. */
    @JvmStatic
    fun fontDrawable(context: Context, code: String, spec: FontDrawableSpec.() -> Unit = {}): Drawable {
        val s = FontDrawableSpec().apply(spec)
        val size = if (s.size > 0) s.size else (24 * context.resources.displayMetrics.density).toInt()
        return FontImageView.GlyphDrawable(FontImageView.glyphOf(code), s.color, size)
    }
}
