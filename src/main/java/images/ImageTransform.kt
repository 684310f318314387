/*
 * Center-crops the bitmap to the requested size, then paints translucent black over it. The cache
 * key, equals and hashCode all depend on dimAlpha alone, so Glide shares results only between
 * equal dim levels.
 */
package images

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Background image transform: crops to the target size and darkens the picture so a logo or text
 * on top of it stays readable.
 */
class ImageTransform(private val dimAlpha: Int = 0x80) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // Canvas needs a mutable bitmap, so an immutable crop is first copied as ARGB_8888.
        val result = if (cropped.isMutable) cropped else cropped.copy(Bitmap.Config.ARGB_8888, true)
        // The default alpha 0x80 is 128 of 255, which gives about half-strength black.
        Canvas(result).drawColor(Color.argb(dimAlpha, 0, 0, 0))
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("images.ImageTransform:$dimAlpha".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is ImageTransform && other.dimAlpha == dimAlpha
    override fun hashCode(): Int = javaClass.name.hashCode() * 31 + dimAlpha
}
