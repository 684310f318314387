package views

import android.view.View
import android.view.ViewGroup

/**
 * Readies an inflated section for remote-control navigation: focus goes to its children (the
 * assets) first, and the section itself only takes focus when it has none to give.
 */
fun View.setupView() {
    if (this is ViewGroup) descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    isFocusable = true
}
