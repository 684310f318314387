package dialog

import android.app.Activity
import android.app.AlertDialog
import styling.DialogStyler

/**
 * Developer-menu dialogs built on the framework AlertDialog.
 */
object DialogHelper {

    /** Shows text with a copy button; onCopy or onCancel runs for the button pressed. */
    @JvmStatic
    fun showCopyDialog(activity: Activity, text: String, title: String, copyButtonText: String, onCopy: () -> Unit, onCancel: () -> Unit) {
        show(activity, AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(copyButtonText) { _, _ -> onCopy() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() })
    }

    /** OK/Cancel message; onOk runs only when the user confirms. */
    @JvmStatic
    fun showMessageDialog(activity: Activity, title: String, message: String, onOk: () -> Unit) {
        show(activity, AlertDialog.Builder(activity)
            .setTitle(title.takeIf { it.isNotEmpty() })
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel, null))
    }

    /** Message with a positive action (OK unless positiveButtonText is given) and a close button. */
    @JvmStatic
    fun showMessageDialog(
        activity: Activity,
        cancelable: Boolean,
        title: String,
        message: String,
        positiveButtonText: String? = null,
        onPositive: () -> Unit,
    ) {
        show(activity, AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positiveButtonText ?: activity.getString(android.R.string.ok)) { _, _ -> onPositive() }
            .setNegativeButton(android.R.string.cancel, null))
    }

    /** Information with a single OK button. */
    @JvmStatic
    fun showInfo(activity: Activity, message: String) {
        show(activity, AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null))
    }

    private fun show(activity: Activity, builder: AlertDialog.Builder) {
        if (activity.isFinishing) return
        val dialog = builder.create()
        DialogStyler.style(activity, dialog)
        dialog.show()
    }
}
