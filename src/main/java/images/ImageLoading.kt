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
 * Loads [url] into this view, showing [placeholder] (a drawable id, 0 for none) while it loads,
 * after [options] has adjusted the request (placeholder, transforms, ...). The options run on the
 * request itself, so an empty block loads the image as is. A null or blank url clears the view
 * and shows the placeholder set here or by the options, if any.
 */
fun ImageView.loadImage(url: String?, placeholder: Int = 0, options: RequestBuilder<Drawable>.() -> Unit) {
    val request = Glide.with(this).load(url?.takeIf { it.isNotBlank() })
    if (placeholder != 0) request.placeholder(placeholder)
    request.options()
    request.into(this)
}
