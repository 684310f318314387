package common

import android.content.Context

/**
 * Width in pixels to request for a full-width header image: the screen's width.
 */
object ImageSizeCalculator {
    fun calculateImageSize(context: Context): Int =
        context.resources.displayMetrics.widthPixels
}
