/*
 * Draws a signal-bars Drawable whose bars get taller from left to right; the first level bars are
 * opaque white and the rest translucent white. The qualityIcon functions clamp their inputs, build
 * the drawable at the display density and set its bounds to its intrinsic 24 dp square.
 */
package quality

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Signal-bars icon of the video quality: [level] of [size] bars are filled.
 */
class QualityBarsDrawable(
    private val level: Int,
    private val size: Int,
    density: Float
) : Drawable() {

    private val filled = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    /**
     * 0x66 as the alpha gives the unfilled bars about 40 % opacity.
     */
    private val empty = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66FFFFFF }
    private val intrinsic = (24 * density).toInt()
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // Clamping to at least 1 keeps the divisions below from dividing by zero when size is 0 or
        // negative.
        val bars = size.coerceAtLeast(1)
        val b = bounds
        // Example: width 24 and 4 bars give gap 0.6 and barWidth 5.55; bar i has height (i+1)/4 of
        // the bounds, from a quarter up to the full height.
        val gap = b.width() * 0.1f / bars
        val barWidth = (b.width() - gap * (bars - 1)) / bars
        for (i in 0 until bars) {
            val left = b.left + i * (barWidth + gap)
            val top = b.bottom - b.height() * (i + 1f) / bars
            rect.set(left, top, left + barWidth, b.bottom.toFloat())
            canvas.drawRect(rect, if (i < level) filled else empty)
        }
    }

    override fun setAlpha(alpha: Int) {
        filled.alpha = alpha
        // Keeps the unfilled bars at the same fraction of the filled ones: alpha 255 gives 0x66,
        // and alpha 128 gives 51.
        empty.alpha = alpha * 0x66 / 0xFF
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        filled.colorFilter = colorFilter
        empty.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = intrinsic
    override fun getIntrinsicHeight(): Int = intrinsic
}

/** Default quality icon: all bars filled. */
fun qualityIcon(context: Context): Drawable = qualityIcon(context, DEFAULT_BARS, DEFAULT_BARS)

/** Quality icon with [level] of [size] bars filled; level is clamped to 0..size. */
fun qualityIcon(context: Context, level: Int, size: Int): Drawable {
    val bars = size.coerceAtLeast(1)
    return QualityBarsDrawable(level.coerceIn(0, bars), bars, context.resources.displayMetrics.density).apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
}

private const val DEFAULT_BARS = 4
