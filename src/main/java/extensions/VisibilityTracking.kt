package extensions

import android.graphics.Rect
import android.view.View

/**
 * Tells whether any part of this view is on screen, and passes [onProgress] how far it has been
 * scrolled out of view, in percent: 0 while fully visible, 100 once nothing of it shows. A view
 * that has not been laid out yet reports no progress.
 */
fun View.trackVisibility(onProgress: (Float) -> Unit): Boolean {
    val rect = Rect()
    val visible = isShown && getGlobalVisibleRect(rect)
    if (height > 0) {
        val visibleHeight = if (visible) rect.height().coerceAtMost(height) else 0
        onProgress((1f - visibleHeight.toFloat() / height) * 100f)
    }
    return visible
}
