package app.ui

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.di3.Translator
import android.view.View
import android.widget.TextView
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import app.norvator.tv.norvator.model.tvapi.message_queue.response.OsdResponse
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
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

    /** A short message at the bottom of the screen, anchored to [view]. */
    @JvmStatic
    fun showSnackbar(view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Shows a server on-screen-display request and suspends until the user answers. Returns the
     * choice made (null when the dialog only had OK). After the request's timeout the
     * dialog closes and a TimeoutCancellationException is thrown.
     */
    suspend fun showOsdDialog(osd: OsdResponse, activity: Activity): String? {
        val wait: suspend () -> String? = {
            suspendCancellableCoroutine { continuation ->
                val builder = AlertDialog.Builder(activity).setCancelable(false)
                if (osd.choices.isEmpty()) {
                    builder.setTitle(osd.title).setMessage(osd.message)
                    builder.setPositiveButton(text("sg.ui.action.ok")) { _, _ -> if (continuation.isActive) continuation.resume(null) }
                } else {
                    // An AlertDialog's message takes the list's place, so the text goes under the title.
                    builder.setCustomTitle(TextView(activity).apply {
                        val padding = (24 * resources.displayMetrics.density).toInt()
                        setPadding(padding, padding, padding, 0)
                        text = buildSpannedString {
                            osd.title?.takeIf { it.isNotEmpty() }?.let { bold { append(it) }; append("\n\n") }
                            append(osd.message.orEmpty())
                        }
                    })
                    builder.setItems(osd.choices.toTypedArray()) { _, which -> if (continuation.isActive) continuation.resume(osd.choices[which]) }
                }
                val dialog = builder.show()
                continuation.invokeOnCancellation { dialog.dismiss() }
            }
        }
        return if (osd.timeoutSeconds > 0) withTimeout(osd.timeoutSeconds * 1000L) { wait() } else wait()
    }
}
