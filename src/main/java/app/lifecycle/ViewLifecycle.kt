package app.lifecycle

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Coroutine scope of the lifecycle this view lives in: the view tree's owner (a fragment view or
 * activity), else the hosting activity found through the context. A view that has neither gets a
 * plain main-thread scope.
 */
val View.lifecycleScope: CoroutineScope
    get() = (findViewTreeLifecycleOwner() ?: context.findLifecycleOwner())?.lifecycleScope ?: MainScope()

private tailrec fun Context.findLifecycleOwner(): LifecycleOwner? = when (this) {
    is LifecycleOwner -> this
    is ContextWrapper -> baseContext.findLifecycleOwner()
    else -> null
}
