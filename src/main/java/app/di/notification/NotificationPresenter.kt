package app.di.notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import app.di3.Translator
import app.factory.config.ProvisionRepository
import app.prefs.AppPreferences

/**
 * Posts the app's notifications and honours the user's settings: reminder notifications are
 * posted only while reminders are switched on in the preferences. Posting itself (channel,
 * translated texts, withdrawal when the app's lifecycle ends) is done by the app-wide presenter.
 */
class NotificationPresenter(
    notificationManager: NotificationManagerCompat,
    provisionRepository: ProvisionRepository,
    translator: Translator,
    private val sharedPrefs: AppPreferences,
    appLifecycleOwner: LifecycleOwner
) {
    private val presenter = app.notifications.NotificationPresenterFactory.createPresenter(
        notificationManager, provisionRepository, translator, appLifecycleOwner
    )

    val provisionRepository: ProvisionRepository
        get() = presenter.provisionRepository

    /** Posts (or replaces) notification [id]; false when notifications are off. */
    fun show(context: Context, id: Int, titleKey: String, messageKey: String, smallIcon: Int, vararg args: Any): Boolean =
        presenter.show(context, id, titleKey, messageKey, smallIcon, *args)

    /** Posts a reminder; false, and nothing posted, while the user has reminders switched off. */
    fun showReminder(context: Context, id: Int, titleKey: String, messageKey: String, smallIcon: Int, vararg args: Any): Boolean =
        sharedPrefs.isReminderEnabled() && presenter.show(context, id, titleKey, messageKey, smallIcon, *args)

    fun cancel(id: Int) = presenter.cancel(id)

    fun cancelAll() = presenter.cancelAll()
}
