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
 * The programmes the user asked to be reminded of. Nothing is fetched while reminders are turned
 * off in the settings; the list is dropped when the message queue announces a reminders change or
 * the reminders cache is cleared.
 */
class CacheCleanupTask(
    private val transaction: Transaction,
    private val queue: MessageQueue,
    private val scope: CoroutineScope,
    cacheCleaner: CacheCleaner,
    private val prefs: AppPreferences
) {
    private val mutex = Mutex()
    private var reminders: Expirable<Set<String>> = Expirable()

    init {
        cacheCleaner.register(CacheType.Reminders) { reminders.expireNow() }
        queue.subscribe(NotifySource.REMINDERS)
            .onEach { reminders.expireNow() }
            .catch { Log.w(TAG, "reminder notifications stopped", it) }
            .launchIn(scope)
    }

    suspend fun getReminders(): Set<String> {
        if (!prefs.isReminderEnabled()) return emptySet()
        return mutex.withLock {
            reminders.value ?: CoroutineRunner.call { transaction.fetchReminders().toSet() }.data
                ?.also { reminders = it.expireIn(prefs.cacheTimeout()) }
                .orEmpty()
        }
    }

    suspend fun hasReminder(programmeId: String): Boolean = programmeId in getReminders()

    companion object {
        private const val TAG = "MsqReminders"
    }
}
