package dialogs

import android.app.Activity
import android.app.AlertDialog

/**
 * Shows simple modal dialogs. Nothing is shown when the activity is already finishing.
 */
object DialogHelper {

    /** An error message with a single OK button that only dismisses the dialog. */
    @JvmStatic
    fun showError(activity: Activity, message: String): AlertDialog? {
        if (activity.isFinishing || activity.isDestroyed) return null
        return AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
