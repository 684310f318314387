package app.factory

import android.util.Log
import app.cache.CacheCleaner
import app.di.tv.CoroutineRunner
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.prefs.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import messaging.MessageQueue

/**
 * A set of asset ids fetched from the server on first use and kept for the cache timeout. It is
 * dropped when the message queue announces a change of [source] or the [cacheType] cache is
 * cleared.
 */
abstract class NotifiedIdCache(
    queue: MessageQueue,
    scope: CoroutineScope,
    cacheCleaner: CacheCleaner,
    cacheType: CacheType,
    source: NotifySource,
    protected val prefs: AppPreferences,
    private val tag: String,
) {
    private val mutex = Mutex()
    private var ids: Expirable<Set<String>> = Expirable()

    init {
        cacheCleaner.register(cacheType) { ids.expireNow() }
        queue.subscribe(source)
            .onEach { ids.expireNow() }
            .catch { Log.w(tag, "notifications stopped", it) }
            .launchIn(scope)
    }

    protected abstract suspend fun fetch(): List<String>

    /** The cached ids, fetched again once expired; empty when they cannot be loaded. */
    protected suspend fun cachedIds(): Set<String> = mutex.withLock {
        ids.value ?: CoroutineRunner.call { fetch().toSet() }.data
            ?.also { ids = it.expireIn(prefs.cacheTimeout()) }
            .orEmpty()
    }
}
