/*
 * Turns lifecycle callbacks, pushed in through the dispatch methods, into one stream per event.
 * Each event has a create-based Observable whose subscribe callback stores its emitter in a field.
 * That source is shared through publish().autoConnect(), so the callback runs once, on the first
 * subscription; until then the emitter is null and dispatching that event does nothing.
 * dispatchDestroy emits, then completes and clears every emitter, so later dispatches do nothing.
 * Only the destroy stream is exposed, as onMaybeDestroy.
 */
package app.presentation

import androidx.fragment.app.Fragment
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class FragmentLifecycleSubject {

    /**
     * All six events use the same pattern: a raw create-based source, its shared form, and the
     * emitter captured when the shared form first connects.
     */
    private val onCreateO: Observable<Fragment> = Observable.create(::bindCreateEmitter)
    private val onCreate = onCreateO.publish().autoConnect()
    private var onCreateEmitter: ObservableEmitter<Fragment>? = null

    private val onStartO: Observable<Fragment> = Observable.create(::bindStartEmitter)
    private val onStart = onStartO.publish().autoConnect()
    private var onStartEmitter: ObservableEmitter<Fragment>? = null

    private val onResumeO: Observable<Fragment> = Observable.create(::bindResumeEmitter)
    private val onResume = onResumeO.publish().autoConnect()
    private var onResumeEmitter: ObservableEmitter<Fragment>? = null

    private val onPauseO: Observable<Fragment> = Observable.create(::bindPauseEmitter)
    private val onPause = onPauseO.publish().autoConnect()
    private var onPauseEmitter: ObservableEmitter<Fragment>? = null

    private val onStopO: Observable<Fragment> = Observable.create(::bindStopEmitter)
    private val onStop = onStopO.publish().autoConnect()
    private var onStopEmitter: ObservableEmitter<Fragment>? = null

    private val onDestroyO: Observable<Fragment> = Observable.create(::bindDestroyEmitter)
    /**
     * onMaybeDestroy at the bottom reads this field during construction. Kotlin runs property
     * initializers in declaration order, so that property must stay declared below this one.
     */
    private val onDestroy = onDestroyO.publish().autoConnect()
    private var onDestroyEmitter: ObservableEmitter<Fragment>? = null

    /**
     * Emitters already disposed by their downstream are skipped. A null emitter, belonging to an
     * event that was never subscribed, is ignored.
     */
    private fun completeEmitter(emitter: ObservableEmitter<*>?) {
        emitter?.let {
            if(!emitter.isDisposed) {
                emitter.onComplete()
            }
        }
    }

    private fun disposeEmitters() = run {
        completeEmitter(onCreateEmitter)
        onCreateEmitter = null

        completeEmitter(onStartEmitter)
        onStartEmitter = null

        completeEmitter(onResumeEmitter)
        onResumeEmitter = null

        completeEmitter(onPauseEmitter)
        onPauseEmitter = null

        completeEmitter(onStopEmitter)
        onStopEmitter = null

        completeEmitter(onDestroyEmitter)
        onDestroyEmitter = null
    }

    private fun bindCreateEmitter(e: ObservableEmitter<Fragment>) {
        onCreateEmitter = e
    }

    private fun bindDestroyEmitter(e: ObservableEmitter<Fragment>) {
        onDestroyEmitter = e
    }

    private fun bindPauseEmitter(e: ObservableEmitter<Fragment>) {
        onPauseEmitter = e
    }

    /**
     * The destroy event is sent before the streams complete, so a firstElement subscriber receives
     * true rather than only a completion.
     */
    fun dispatchDestroy(fragment: Fragment) {
        onDestroyEmitter?.onNext(fragment)
        disposeEmitters()
    }

    fun dispatchCreate(fragment: Fragment) {
        onCreateEmitter?.onNext(fragment)
    }

    fun dispatchPause(fragment: Fragment) {
        onPauseEmitter?.onNext(fragment)
    }

    fun dispatchResume(fragment: Fragment) {
        onResumeEmitter?.onNext(fragment)
    }

    fun dispatchStart(fragment: Fragment) {
        onStartEmitter?.onNext(fragment)
    }

    fun dispatchStop(fragment: Fragment) {
        onStopEmitter?.onNext(fragment)
    }

    private fun bindResumeEmitter(e: ObservableEmitter<Fragment>) {
        onResumeEmitter = e
    }

    private fun bindStartEmitter(e: ObservableEmitter<Fragment>) {
        onStartEmitter = e
    }

    private fun bindStopEmitter(e: ObservableEmitter<Fragment>) {
        onStopEmitter = e
    }

    // Signals the fragment's destruction
    var onMaybeDestroy: Maybe<Boolean> = onDestroy.firstElement()
        .map { true }
        private set
    private var onMaybeStop: Maybe<Boolean> = onStop.firstElement()
        .map { true }
}
