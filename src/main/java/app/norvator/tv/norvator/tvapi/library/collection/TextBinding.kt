package app.norvator.tv.norvator.tvapi.library.collection

import android.view.View
import android.widget.TextView

/**
 * Shows [text], or hides the view when it is null or blank.
 */
fun TextView.bindTextOrHide(text: String?) {
    if (text.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        this.text = text
        visibility = View.VISIBLE
    }
}
