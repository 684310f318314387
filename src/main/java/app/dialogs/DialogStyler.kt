package app.dialogs

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Gives AppCompat alert dialogs the app look: buttons tinted with the theme's accent colour once
 * the dialog is shown.
 */
object DialogStyler {

    @JvmStatic
    fun style(activity: Activity, dialog: AlertDialog) {
        val accent = styling.DialogStyler.themeColor(activity, android.R.attr.colorAccent) ?: return
        dialog.setOnShowListener {
            listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
                .mapNotNull { dialog.getButton(it) }
                .forEach { it.setTextColor(accent) }
        }
    }
}
