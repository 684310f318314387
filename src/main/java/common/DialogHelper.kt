package common

import android.app.Activity
import android.app.AlertDialog

/**
 * The common package's dialogs: an error message with an OK button (see [dialogs.DialogHelper]).
 */
object DialogHelper {
    @JvmStatic
    fun showErrorDialog(activity: Activity, message: String): AlertDialog? =
        dialogs.DialogHelper.showError(activity, message)
}
