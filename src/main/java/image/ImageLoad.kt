package image

import android.view.View
import android.widget.ImageView
import images.loadImage

/**
 * Loads [url] into this view. A null or blank url clears the view and hides it, so layouts that
 * show an alternative (e.g. a text title instead of a logo) can check the visibility.
 */
fun ImageView.load(url: String?) {
    if (url.isNullOrBlank()) {
        loadImage(null)
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        loadImage(url)
    }
}
