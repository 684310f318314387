/*
 * Copies the source bitmap into a same-sized bitmap taken from Glide's pool and paints a full-size
 * rectangle over it with a linear-gradient shader. The disk cache key, equals and hashCode are all
 * built from the same five parameters, the last three together with ID. Two instances with equal
 * parameters therefore match in Glide's caches.
 */
package transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Color
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Draws a colour gradient over the image: from [startColor] at [from] to [endColor] at [to], both
 * given as fractions of the image height (vertical) or width (horizontal). Outside that band the
 * nearer colour is kept, so e.g. from 0.9 to 0.5 fades the bottom tenth fully into [startColor].
 */
class GradientTransformation(
    private val from: Float,
    private val to: Float,
    private val startColor: Int,
    private val endColor: Int = Color.TRANSPARENT,
    private val orientation: Orientation = Orientation.VERTICAL
) : BitmapTransformation() {

    enum class Orientation { VERTICAL, HORIZONTAL }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A bitmap can report no config; ARGB_8888 is used then so the pool is asked for a valid
        // one.
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        // outWidth and outHeight are not used, so the result keeps the source's dimensions.
        val result = pool.get(toTransform.width, toTransform.height, config)
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        val w = toTransform.width.toFloat()
        val h = toTransform.height.toFloat()
        val shader = when (orientation) {
            // Example: with h = 200 and from 0.9 to 0.5, the gradient runs from y = 180 up to y =
            // 100, and CLAMP keeps startColor below 180 and endColor above 100.
            Orientation.VERTICAL -> LinearGradient(0f, from * h, 0f, to * h, startColor, endColor, Shader.TileMode.CLAMP)
            Orientation.HORIZONTAL -> LinearGradient(from * w, 0f, to * w, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        }
        canvas.drawRect(0f, 0f, w, h, Paint().apply { this.shader = shader })
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(CHARSET))
        // The buffer holds two floats and three ints of 4 bytes each, 20 bytes in all.
        messageDigest.update(
            ByteBuffer.allocate(20).putFloat(from).putFloat(to).putInt(startColor).putInt(endColor)
                .putInt(orientation.ordinal).array()
        )
    }

    override fun equals(other: Any?): Boolean =
        other is GradientTransformation && other.from == from && other.to == to &&
            other.startColor == startColor && other.endColor == endColor && other.orientation == orientation

    override fun hashCode(): Int =
        listOf(ID, from, to, startColor, endColor, orientation).hashCode()

    companion object {
        private const val ID = "transformations.GradientTransformation"
    }
}
