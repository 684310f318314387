package utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

/**
 * Sets the text and shows the view only when there is something to show.
 */
fun TextView.bindText(text: CharSequence?) {
    this.text = text
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}

/**
 * Loads [url] into [imageView]; a null or blank url clears the view.
 */
fun loadImage(imageView: ImageView, url: String?) {
    if (url.isNullOrBlank()) {
        Glide.with(imageView).clear(imageView)
        imageView.setImageDrawable(null)
    } else {
        Glide.with(imageView).load(url).into(imageView)
    }
}
