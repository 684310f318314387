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
import app.stopmarker.Transaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import messaging.MessageQueue

/**
 * The user's recordings, kept in sync with the server: the id list is fetched on first use and
 * dropped when the message queue announces a recordings change or the recordings cache is
 * cleared.
 */
class ProcessCache(
    private val transaction: Transaction,
    private val queue: MessageQueue,
    private val scope: CoroutineScope,
    cacheCleaner: CacheCleaner,
    private val prefs: AppPreferences
) {
    private val mutex = Mutex()
    private var recordings: Expirable<Set<String>> = Expirable()

    init {
        cacheCleaner.register(CacheType.Recordings) { recordings.expireNow() }
        queue.subscribe(NotifySource.RECORDINGS)
            .onEach { recordings.expireNow() }
            .catch { Log.w(TAG, "recording notifications stopped", it) }
            .launchIn(scope)
    }

    /** The recorded asset ids; empty when they cannot be loaded. */
    suspend fun getRecordings(): Set<String> = mutex.withLock {
        recordings.value ?: CoroutineRunner.call { transaction.fetchRecordings().toSet() }.data
            ?.also { recordings = it.expireIn(prefs.cacheTimeout()) }
            .orEmpty()
    }

    suspend fun isRecorded(assetId: String): Boolean = assetId in getRecordings()

    companion object {
        private const val TAG = "MsqRecordings"
    }
}
