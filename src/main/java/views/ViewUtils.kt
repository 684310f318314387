package views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat

/**
 * View helpers used from view holders and fragment transitions.
 */
object ViewUtils {

    /**
     * Inflates [layoutId] with [parent]'s layout params, without attaching it (RecyclerView
     * attaches item views itself).
     */
    @JvmStatic
    fun inflate(parent: ViewGroup, @LayoutRes layoutId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

    /** Shared-element transition name of [view], or null when it has none. */
    @JvmStatic
    fun transitionNameOf(view: View): String? = ViewCompat.getTransitionName(view)

    @JvmStatic
    fun setTransitionName(view: View, name: String) {
        ViewCompat.setTransitionName(view, name)
    }
}
