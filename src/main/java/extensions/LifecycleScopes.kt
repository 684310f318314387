package extensions

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Coroutine scope of the lifecycle that owns [view] (its fragment or activity), so work started
 * for the view stops with it. A view not attached to a lifecycle owner gets a fresh main scope.
 */
fun lifecycleScopeOf(view: View): CoroutineScope =
    view.findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()
