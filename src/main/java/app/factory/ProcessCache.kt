package app.factory

import app.cache.CacheCleaner
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.prefs.AppPreferences
import app.stopmarker.Transaction
import kotlinx.coroutines.CoroutineScope
import messaging.MessageQueue

/**
 * The user's recordings, kept in sync with the server: the id list is fetched on first use and
 * dropped when the message queue announces a recordings change or the recordings cache is
 * cleared.
 */
class ProcessCache(
    private val transaction: Transaction,
    queue: MessageQueue,
    scope: CoroutineScope,
    cacheCleaner: CacheCleaner,
    prefs: AppPreferences
) : NotifiedIdCache(queue, scope, cacheCleaner, CacheType.Recordings, NotifySource.RECORDINGS, prefs, "MsqRecordings") {

    override suspend fun fetch(): List<String> = transaction.fetchRecordings()

    /** The recorded asset ids; empty when they cannot be loaded. */
    suspend fun getRecordings(): Set<String> = cachedIds()

    suspend fun isRecorded(assetId: String): Boolean = assetId in getRecordings()
}
