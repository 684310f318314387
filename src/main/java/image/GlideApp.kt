package image

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

/** Entry to the app's image loader. */
object GlideApp {
    fun with(context: Context): RequestManager = Glide.with(context)
}

/** Makes image requests for URLs. */
object ImageRequestFactory {
    fun create(url: String, requestManager: RequestManager): RequestBuilder<Drawable> = requestManager.load(url)
}

/**
 * When the image has loaded, its view is drawn at [alpha] and [revealed] (the content laid over
 * the image) is shown; until then [revealed] stays as it is.
 */
fun RequestBuilder<Drawable>.applyTransform(alpha: Float, revealed: View?): RequestBuilder<Drawable> =
    addListener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            ((target as? ImageViewTarget<*>)?.view as? ImageView)?.alpha = alpha
            revealed?.visibility = View.VISIBLE
            return false
        }
    })
