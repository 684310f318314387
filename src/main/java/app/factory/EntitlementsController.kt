package app.factory

import android.content.Intent
import android.util.Log
import app.cache.CacheCleaner
import app.di.tv.CoroutineRunner
import app.di3.AppDependencies
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.prefs.AppPreferences
import app.prefs.BroadcastIntentMap
import app.stopmarker.Transaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import messaging.MessageQueue

/**
 * Holds the products the account is entitled to. They are fetched from the TV API on
 * [refreshEntitlements], fetched again when the message queue announces an entitlement change,
 * and dropped when the entitlement cache is cleared. Every change is broadcast under
 * [ENTITLEMENTS_CHANGED] so screens can reload what the user may watch.
 */
class EntitlementsController(
    private val tvapiTransaction: Transaction,
    private val queue: MessageQueue,
    private val scope: CoroutineScope,
    private val prefs: AppPreferences,
    private val dataProvider: AppDependencies,
    private val broadcastMap: BroadcastIntentMap,
    cacheCleaner: CacheCleaner
) {
    private val _entitlements = MutableStateFlow<Set<String>>(emptySet())
    val entitlements: StateFlow<Set<String>> = _entitlements.asStateFlow()

    /** Switches sending of analytics event data on or off for the whole app. */
    private val analyticsSwitch = object : AnalyticsSwitch {
        override fun setEnabled(enabled: Boolean) {
            dataProvider.setEventDataEnabled(enabled)
        }
    }

    init {
        cacheCleaner.register(CacheType.Entitlements) { _entitlements.value = emptySet() }
        queue.subscribe(NotifySource.ENTITLEMENTS)
            .onEach { refreshEntitlements() }
            .catch { Log.w(TAG, "entitlement notifications stopped", it) }
            .launchIn(scope)
    }

    fun analytics(): AnalyticsSwitch = analyticsSwitch

    fun isEntitled(productId: String): Boolean = productId in _entitlements.value

    fun hasEntitlements(): Boolean = _entitlements.value.isNotEmpty()

    /** Fetches the entitlements; on failure the previous set is kept. */
    suspend fun refreshEntitlements(): Result<Set<String>> {
        val result = CoroutineRunner.call { tvapiTransaction.fetchEntitlements().toSet() }
        result.data?.let { fresh ->
            val changed = fresh != _entitlements.value
            _entitlements.value = fresh
            // Once products are granted the "entitled soon" hint has done its job.
            if (fresh.isNotEmpty() && prefs.isEntitledSoon()) {
                prefs.setEntitledSoon(false)
            }
            if (changed) {
                scope.launch { broadcastMap.getLiveData(ENTITLEMENTS_CHANGED).postValue(Intent(ENTITLEMENTS_CHANGED)) }
            }
        }
        return result
    }

    /** Turns a part of analytics on or off. */
    interface AnalyticsSwitch {
        fun setEnabled(enabled: Boolean)
    }

    companion object {
        private const val TAG = "MsqEntitlements"
        const val ENTITLEMENTS_CHANGED = "app.entitlements.CHANGED"
    }
}
