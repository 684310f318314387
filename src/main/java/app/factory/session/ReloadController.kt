package app.factory.session

import android.util.Log
import app.cache.CacheCleaner
import app.di.tv.SessionHandler
import app.factory.EntitlementsController
import app.factory.ProfileNotifier
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.zenvoto.ZenvotoHelper
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Brings the app up to date after something changed on the account (a purchase, a member added
 * or removed): renews the session, drops every cache, marks the device profile stale, fetches
 * the entitlements again and finally tells open screens to reload through [reloadEvent].
 * Overlapping calls run one after the other.
 */
class ReloadController(
    private val sessionHandler: SessionHandler,
    private val profileNotifier: ProfileNotifier,
    private val entitlementsController: EntitlementsController,
    private val cacheCleaner: CacheCleaner,
    private val zenvotoHelper: ZenvotoHelper,
    private val reloadEvent: MutableSharedFlow<Unit>
) {
    private val mutex = Mutex()

    /** Returns true when the entitlements could be fetched again. */
    suspend fun reload(): Boolean = mutex.withLock {
        sessionHandler.refresh()
        cacheCleaner.clearAll()
        profileNotifier.expireProfile()
        val refreshed = entitlementsController.refreshEntitlements() is SuccessResult
        if (!refreshed) {
            Log.w(TAG, "entitlements could not be refreshed")
        }
        zenvotoHelper.sendEvent(EVENT_RELOAD, mapOf(ATTRIBUTE_ENTITLED to entitlementsController.hasEntitlements().toString()))
        reloadEvent.emit(Unit)
        refreshed
    }

    companion object {
        private const val TAG = "ReloadController"
        private const val EVENT_RELOAD = "account_reloaded"
        private const val ATTRIBUTE_ENTITLED = "entitled"
    }
}
