/*
 * Serves as a fragment base class that passes each lifecycle callback on to a
 * FragmentLifecycleSubject, so subclasses can react to destruction through getDestroyObservable. A
 * disposable container is created in onCreate and disposed in onDestroy, which limits
 * subscriptions to one create-destroy cycle. Before creation it may lock the host activity to
 * portrait, depending on a resource flag and a property subclasses can override.
 */
package app.presentation

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import app.analytics.BaseAnalyticsFragment
import app.prefs.AppModule
import io.reactivex.Maybe
import io.reactivex.disposables.CompositeDisposable as InjectionTarget

abstract class BaseActivity : BaseAnalyticsFragment() {
    /**
     * A new container is assigned on each onCreate. Because it is lateinit, reading it before
     * onCreate throws.
     */
    open lateinit var onDestroyDisposables: InjectionTarget

    /**
     * Subclasses override this to true to keep rotation even when the resource flag disallows it.
     */
    open val isRotateOnPhoneAllowed = false

    private val lifecycleObservable = FragmentLifecycleSubject()

    /**
     * Emits true once, when a destroy is dispatched after something has subscribed. Subscribing
     * only connects the shared stream; it does not replay earlier events.
     */
    open fun getDestroyObservable(): Maybe<Boolean> {
        return lifecycleObservable.onMaybeDestroy
    }


    // Locks the screen to portrait unless rotation is allowed; on API 26 translucent windows are left alone
    private fun requestPortraitIfNeeded() {
        if (!resources.getBoolean(AppModule.allowRotationRes) && !isRotateOnPhoneAllowed) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                val translucentAttr = TypedValue()
                requireActivity().theme.resolveAttribute(android.R.attr.windowIsTranslucent, translucentAttr, true)
                if (translucentAttr.data == -1) {
                    return
                }
            }
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestPortraitIfNeeded()
        super.onCreate(savedInstanceState)
        onDestroyDisposables = InjectionTarget()
        lifecycleObservable.dispatchCreate(this)
    }

    override fun onDestroy() {
        // The container is disposed before the destroy event is dispatched, so subscriptions held
        // here are gone before getDestroyObservable emits.
        onDestroyDisposables.dispose()
        lifecycleObservable.dispatchDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        // Pause and stop are dispatched before the base call, while resume and start are
        // dispatched after it. Observers therefore run before the base class leaves a state and
        // after it has entered one.
        lifecycleObservable.dispatchPause(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleObservable.dispatchResume(this)
    }

    override fun onStart() {
        super.onStart()
        lifecycleObservable.dispatchStart(this)
    }

    override fun onStop() {
        lifecycleObservable.dispatchStop(this)
        super.onStop()
    }
}
