/*
 * Copies the source into a pooled bitmap of the same size, ignoring outWidth and outHeight, then
 * fills the tint over it. The cache key, equals and hashCode all come from ID and color, so Glide
 * reuses a result only for an equal tint.
 */
package imagetransform

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Lays [color] (with its alpha) over the whole image, e.g. 0x33000000 darkens it by about 20%.
 */
class ColorTint(@ColorInt private val color: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A bitmap can report a null config; ARGB_8888 is used in that case.
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val result = pool.get(toTransform.width, toTransform.height, config)
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        canvas.drawColor(color)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(CHARSET))
        // Alpha is hashed too, so 0x33000000 and 0x66000000 give different keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(color).array())
    }

    override fun equals(other: Any?): Boolean = other is ColorTint && other.color == color

    override fun hashCode(): Int = ID.hashCode() * 31 + color

    private companion object {
        const val ID = "imagetransform.ColorTint"
    }
}
