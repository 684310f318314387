package ui

import android.content.Context
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.transition.ChangeBounds
import androidx.transition.ChangeClipBounds
import androidx.transition.ChangeImageTransform
import androidx.transition.ChangeTransform
import androidx.transition.TransitionSet

/**
 * Moves and resizes a shared view (e.g. a row header) from one page into the next.
 */
class SharedElementTransition(context: Context) : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER
        addTransition(ChangeBounds())
        addTransition(ChangeTransform())
        addTransition(ChangeClipBounds())
        addTransition(ChangeImageTransform())
        duration = context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        interpolator = AccelerateDecelerateInterpolator()
    }
}
