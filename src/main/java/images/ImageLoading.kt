package images

import android.widget.ImageView
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

/**
 * Loads [url] into this view; a null or blank url clears it.
 */
fun ImageView.loadImage(url: String?) {
    if (url.isNullOrBlank()) {
        Glide.with(this).clear(this)
        setImageDrawable(null)
    } else {
        Glide.with(this).load(url).into(this)
    }
}

/**
 * Loads [url] into this view after [options] has adjusted the request (placeholder, transforms,
 * ...). A null or blank url shows what the options would show while loading: the view is cleared
 * and the placeholder, if any, is applied through the same request.
 */
fun ImageView.loadImage(url: String?, options: RequestBuilder<Drawable>.() -> Unit) {
    val request = Glide.with(this).load(url?.takeIf { it.isNotBlank() })
    request.options()
    request.into(this)
}

/**
 * Loads [url] into this view, showing [placeholder] (a drawable id, 0 for none) meanwhile, and
 * runs [onLoaded] once the image is shown. A null or blank url clears the view and does not call
 * [onLoaded].
 */
fun ImageView.loadImage(url: String?, placeholder: Int = 0, onLoaded: () -> Unit) {
    if (url.isNullOrBlank()) {
        loadImage(url)
        return
    }
    var request = Glide.with(this).load(url)
    if (placeholder != 0) request = request.placeholder(placeholder)
    request.listener(object : com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
        override fun onLoadFailed(
            e: com.bumptech.glide.load.engine.GlideException?,
            model: Any?,
            target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>,
            isFirstResource: Boolean
        ): Boolean = false

        override fun onResourceReady(
            resource: android.graphics.drawable.Drawable,
            model: Any,
            target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?,
            dataSource: com.bumptech.glide.load.DataSource,
            isFirstResource: Boolean
        ): Boolean {
            post { onLoaded() }
            return false
        }
    }).into(this)
}
