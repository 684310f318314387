package imageloading

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter

/**
 * Options of one image load: a cache key (signature), how the image is scaled into the view and
 * transformations applied after the scaling, in the order given.
 */
class ImageLoadOptions {
    internal var cacheKey: Key? = null
    var scaleType: ImageView.ScaleType? = null
        internal set
    internal val transforms = mutableListOf<BitmapTransformation>()

    fun cacheKey(key: Key) {
        cacheKey = key
    }

    fun transform(transformation: BitmapTransformation) {
        transforms += transformation
    }
}

/**
 * Loads [url] into this view with Glide; a null or blank url clears the view.
 */
fun ImageView.loadImage(url: String?, options: ImageLoadOptions.() -> Unit = {}) {
    if (url.isNullOrBlank()) {
        Glide.with(this).clear(this)
        setImageDrawable(null)
        return
    }
    val opts = ImageLoadOptions().apply(options)
    val scaling: BitmapTransformation? = when (opts.scaleType) {
        ImageView.ScaleType.CENTER_CROP -> CenterCrop()
        ImageView.ScaleType.CENTER_INSIDE -> CenterInside()
        ImageView.ScaleType.FIT_CENTER -> FitCenter()
        else -> null
    }
    opts.scaleType?.let { scaleType = it }
    var request = Glide.with(this).load(url)
    opts.cacheKey?.let { request = request.signature(it) }
    val all = listOfNotNull(scaling) + opts.transforms
    if (all.isNotEmpty()) request = request.transform(*all.toTypedArray())
    request.into(this)
}
