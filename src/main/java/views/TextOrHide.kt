package views

import android.view.View
import android.widget.TextView

/**
 * Shows [text] in [view], or hides the view when the text is null or blank.
 */
fun setTextOrHide(view: TextView?, text: CharSequence?) {
    view ?: return
    if (text.isNullOrBlank()) {
        view.visibility = View.GONE
    } else {
        view.text = text
        view.visibility = View.VISIBLE
    }
}
