package concurrency

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * Holds the handlers the core store works with: one on a dedicated background thread for database
 * work and trigger runnables, one on the main thread for callbacks to the UI.
 */
class ConcurrentHandlerHolder(
    val coreHandler: Handler = Handler(HandlerThread("CoreSDKHandlerThread").apply { start() }.looper),
    val uiHandler: Handler = Handler(Looper.getMainLooper())
) {
    fun isCoreThread(): Boolean = Looper.myLooper() == coreHandler.looper

    /** Runs now when already on the core thread, otherwise posts to it. */
    fun coreHandlerPost(runnable: Runnable) {
        if (isCoreThread()) runnable.run() else coreHandler.post(runnable)
    }

    fun postOnMain(runnable: Runnable) {
        uiHandler.post(runnable)
    }
}
