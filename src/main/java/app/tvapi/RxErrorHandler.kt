package app.tvapi

import io.reactivex.k_2
import kotlin.jvm.JvmStatic

object RxErrorHandler {

    @JvmStatic
    fun <T : Any> subscribeWithFallback(observable: k_2<T>): k_2<T> {
        // ErrorMapper::invoke is applied last, after x and q.
        return observable
            .x(sd.a_2.c())
            .q(uc.a_2.a())
            .s(ErrorMapper::invoke)
    }
}
