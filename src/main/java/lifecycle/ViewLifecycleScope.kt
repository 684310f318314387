package lifecycle

import android.view.View
import extensions.lifecycleScopeOf
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine scope of the lifecycle owning this view (its fragment or activity), so work launched
 * for the view ends with it.
 */
val View.viewLifecycleScope: CoroutineScope
    get() = lifecycleScopeOf(this)
