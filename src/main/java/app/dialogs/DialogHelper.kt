package app.dialogs

import android.app.Activity
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog

/**
 * Prepares input dialogs before they are shown.
 */
object DialogHelper {

    /**
     * Styles the dialog and lets the soft keyboard open with it, so the text field can be typed
     * into at once.
     */
    @JvmStatic
    fun prepare(activity: Activity, dialog: AlertDialog) {
        DialogStyler.style(activity, dialog)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }
}
