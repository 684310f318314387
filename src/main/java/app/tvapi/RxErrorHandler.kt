/*
 * Wraps an observable so its work subscribes on the IO scheduler and results arrive on the Android
 * main thread. Any error is replaced by the observable that ErrorMapper returns for it.
 */
package app.tvapi

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

object RxErrorHandler {

    @JvmStatic
    fun <T : Any> subscribeWithFallback(observable: Observable<T>): Observable<T> {
        return observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(ErrorMapper::invoke)
    }
}
