package app.factory

import app.cache.CacheCleaner
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.prefs.AppPreferences
import app.stopmarker.Transaction
import kotlinx.coroutines.CoroutineScope
import messaging.MessageQueue

/**
 * The programmes the user asked to be reminded of. Nothing is fetched while reminders are turned
 * off in the settings; the list is dropped when the message queue announces a reminders change or
 * the reminders cache is cleared.
 */
class CacheCleanupTask(
    private val transaction: Transaction,
    queue: MessageQueue,
    scope: CoroutineScope,
    cacheCleaner: CacheCleaner,
    prefs: AppPreferences
) : NotifiedIdCache(queue, scope, cacheCleaner, CacheType.Reminders, NotifySource.REMINDERS, prefs, "MsqReminders") {

    override suspend fun fetch(): List<String> = transaction.fetchReminders()

    suspend fun getReminders(): Set<String> = if (prefs.isReminderEnabled()) cachedIds() else emptySet()

    suspend fun hasReminder(programmeId: String): Boolean = programmeId in getReminders()
}
