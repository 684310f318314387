package app.extensions

import android.view.View
import android.view.ViewGroup

/** Enables or disables this view and every view inside it. */
fun View.setViewEnabled(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        for (i in 0 until childCount) getChildAt(i).setViewEnabled(enabled)
    }
}
