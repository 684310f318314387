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
