/*
 * Wraps NotificationManagerCompat to post translated notifications on one channel. It remembers
 * the ids it posted, so cancelAll can withdraw exactly those when the given lifecycle owner
 * reaches onDestroy. show checks that notifications are enabled, creates the channel when missing,
 * builds the notification and records its id only if notify succeeds. cancel and cancelAll keep
 * that set in step with what was withdrawn.
 */
package app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.di3.Translator
import app.factory.config.ProvisionRepository

/**
 * Posts the app's system notifications with translated texts. Everything it posted is withdrawn
 * when the application lifecycle owner is destroyed.
 */
class NotificationPresenter(
    private val notificationManager: NotificationManagerCompat,
    private val repository: ProvisionRepository,
    private val translator: Translator,
    appLifecycleOwner: LifecycleOwner,
) {
    /**
     * An insertion-ordered set, so posting the same id twice keeps a single entry.
     */
    private val shownIds = LinkedHashSet<Int>()

    init {
        appLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                cancelAll()
            }
        })
    }

    val provisionRepository: ProvisionRepository
        get() = repository

    /**
     * Posts (or replaces) notification [id]; [args] fill the placeholders of both texts. Returns
     * false when the user disabled notifications.
     */
    fun show(context: Context, id: Int, titleKey: String, messageKey: String, smallIcon: Int, vararg args: Any): Boolean {
        // Checked before the channel step, so with notifications off no channel is created either.
        if (!notificationManager.areNotificationsEnabled()) return false
        ensureChannel()
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(smallIcon)
            .setContentTitle(translator.translate(titleKey, *args))
            .setContentText(translator.translate(messageKey, *args))
            .setAutoCancel(true)
            .build()
        return try {
            notificationManager.notify(id, notification)
            shownIds.add(id)
            true
        } catch (e: SecurityException) {
            false
        }
    }

    fun cancel(id: Int) {
        notificationManager.cancel(id)
        shownIds.remove(id)
    }

    fun cancelAll() {
        // Cancels each recorded id from a copy of the set, then clears the set.
        shownIds.toList().forEach { notificationManager.cancel(it) }
        shownIds.clear()
    }

    private fun ensureChannel() {
        // Channels exist only from API 26 (O). The channel name is translated once, when the
        // channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, translator.translate(CHANNEL_NAME_KEY), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }

    private companion object {
        const val CHANNEL_ID = "app_notifications"
        const val CHANNEL_NAME_KEY = "sg.ui.notifications.channel"
    }
}
