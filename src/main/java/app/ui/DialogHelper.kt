package app.ui

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.di3.Translator
import kotlin.system.exitProcess

/**
 * Simple message dialogs. Titles and messages given as translation keys are translated with the
 * translator installed at start-up; without one the keys are shown as they are.
 */
object DialogHelper {

    @Volatile
    var translator: Translator? = null

    private fun text(key: String): String = translator?.translateFormatted(key) ?: key

    /** Tells the user the app will close, then closes every activity of the task and the process. */
    @JvmStatic
    fun showCloseAppDialog(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                activity.finishAffinity()
                exitProcess(0)
            }
            .show()
    }

    /** Message dialog with one OK button; onDismiss runs however the dialog goes away. */
    @JvmStatic
    fun showDialog(activity: Activity, R_title: String, R_message: String, cancelable: Boolean, onDismiss: () -> Unit) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(text(R_title))
            .setMessage(text(R_message))
            .setCancelable(cancelable)
            .setPositiveButton(text("sg.ui.action.ok")) { dialog, _ -> dialog.dismiss() }
            .setOnDismissListener { onDismiss() }
            .show()
    }
}
