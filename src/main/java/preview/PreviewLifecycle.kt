package preview

import android.app.Activity
import android.view.View

/**
 * A part of a screen that shows a live preview (such as a camera) and must follow the host's
 * lifecycle so the preview runs only while the screen is in front.
 */
interface PreviewLifecycle {
    /** Prepares the preview; returns a view to add to the screen, or null if it draws elsewhere. */
    fun createPreviewView(activity: Activity): View?
    fun onStart()
    fun onStop()
    fun onResume()
    fun onPause()
    fun onDestroy()
}
