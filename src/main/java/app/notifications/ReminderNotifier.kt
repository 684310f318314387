package app.notifications

import android.content.Context
import app.di.notification.NotificationPresenter
import app.factory.CacheCleanupTask
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.getData
import app.stopmarker.Transaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Posts a notification for each programme the user set a reminder for once it starts within
 * [LEAD_MINUTES] minutes, one per programme. Nothing is posted while reminders are switched off
 * (the list is empty then and the presenter posts no reminder).
 */
class ReminderNotifier(
    private val context: Context,
    private val reminders: CacheCleanupTask,
    private val transaction: Transaction,
    private val presenter: NotificationPresenter,
) {
    private val programmes = HashMap<String, ShortEpg?>()
    private val posted = HashSet<String>()

    /** Checks now and then every minute until [scope] ends; [onPosted] gets each posted reminder's text arguments. */
    fun start(scope: CoroutineScope, onPosted: (Array<String>) -> Unit): Job = scope.launch {
        while (true) {
            check().forEach(onPosted)
            delay(MINUTE_MS)
        }
    }

    /** Posts the reminders due now; gives the text arguments (title, minutes, channel) of each posted one. */
    suspend fun check(now: Long = System.currentTimeMillis()): List<Array<String>> =
        reminders.getReminders().filter { it !in posted }
            .mapNotNull { id -> programmes.getOrPut(id) { transaction.getAsset(id).getData() as? ShortEpg } }
            .filter { it.startTime > now && it.startTime - now <= LEAD_MINUTES * MINUTE_MS }
            .mapNotNull { programme ->
                val minutes = (programme.startTime - now + MINUTE_MS - 1) / MINUTE_MS
                val args = arrayOf(programme.title.orEmpty(), minutes.toString(), programme.channelTitle.orEmpty())
                args.takeIf { presenter.showReminder(context, programme.id.hashCode(), KEY_TITLE, KEY_MESSAGE, android.R.drawable.ic_popup_reminder, *args) }
                    ?.also { posted += programme.id }
            }

    companion object {
        const val LEAD_MINUTES = 5
        private const val MINUTE_MS = 60_000L
        /** "Reminder: {0}" and "Starts in {1} minutes on {2}": programme title, minutes, channel. */
        const val KEY_TITLE = "sg.ui.reminder.title"
        const val KEY_MESSAGE = "sg.ui.reminder.message"
    }
}
