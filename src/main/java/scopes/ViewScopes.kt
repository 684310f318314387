package scopes

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope

/**
 * The coroutine scope of the lifecycle owner (fragment view or activity) this view is shown in,
 * so work started here is cancelled with it. A view not attached to an owner gets a main-thread
 * scope of its own.
 */
val View.lifecycleScope: CoroutineScope
    get() = findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()

/** Same as [lifecycleScope], but on the immediate main dispatcher when no owner is found. */
val View.immediateScope: CoroutineScope
    get() = findViewTreeLifecycleOwner()?.lifecycleScope ?: CoroutineScope(Dispatchers.Main.immediate)
