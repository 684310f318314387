package extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide

/** Inflates [layoutRes] with this group as parent, without attaching it. */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Loads the image at [url] into this view. A null or blank URL clears the view and cancels any
 * load still running for it.
 */
fun ImageView.load(url: String?) {
    if (url.isNullOrBlank()) {
        Glide.with(this).clear(this)
        setImageDrawable(null)
        return
    }
    Glide.with(this).load(url).into(this)
}

/** Applies the text appearance style [styleRes] on every API level. */
fun TextView.applyTextAppearance(@StyleRes styleRes: Int) {
    TextViewCompat.setTextAppearance(this, styleRes)
}
