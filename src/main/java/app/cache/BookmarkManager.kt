package app.cache

import app.di3.Translator
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.prefs.SharedPrefs
import app.stopmarker.Transaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import messaging.MessageQueue

/**
 * Keeps the user's bookmarks (resume points, shown as "continue watching") in step with the
 * server: when the message queue announces changed stop markers, the cached markers are dropped
 * and a [DeletableType.BOOKMARK] event tells the pages listing bookmarks to reload. Listening
 * starts when the manager is built and lasts as long as [scope]. It also holds the ids of the
 * account's bookmarked assets as last loaded ([refresh]).
 */
class BookmarkManager(
    private val sharedPrefs: SharedPrefs,
    private val transaction: Transaction,
    private val translator: Translator,
    private val deletableEvent: MutableSharedFlow<DeletableType>,
    private val scope: CoroutineScope,
    private val messageQueue: MessageQueue,
    private val cacheCleaner: CacheCleaner,
) {

    init {
        scope.launch {
            messageQueue.subscribe(NotifySource.STOP_MARKERS).collect { onBookmarksChanged() }
        }
    }

    @Volatile
    private var bookmarkedIds: Set<String> = emptySet()

    /** Whether [assetId] is on the account's bookmarks, as last loaded. */
    fun isBookmarked(assetId: String): Boolean = assetId in bookmarkedIds

    /** Loads the account's bookmarked asset ids (the "list=bookmarks" asset query); a failed load keeps the last ones. */
    suspend fun refresh() {
        transaction.listAssets("list=bookmarks").data?.let { assets -> bookmarkedIds = assets.mapTo(HashSet()) { it.id } }
    }

    /** Drops the cached stop markers and asks the bookmark lists to reload. */
    fun onBookmarksChanged() {
        cacheCleaner.clear(CacheType.StopMarkers)
        scope.launch { deletableEvent.emit(DeletableType.BOOKMARK) }
    }
}
