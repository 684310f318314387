package styling

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.util.TypedValue

/**
 * Gives framework alert dialogs the app look: buttons tinted with the theme's accent colour
 * once the dialog is shown.
 */
object DialogStyler {

    @JvmStatic
    fun style(activity: Activity, dialog: AlertDialog) {
        val accent = themeColor(activity, android.R.attr.colorAccent) ?: return
        dialog.setOnShowListener {
            listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
                .mapNotNull { dialog.getButton(it) }
                .forEach { it.setTextColor(accent) }
        }
    }

    /** The same look for AppCompat dialogs (the developer menu's id and environment pickers). */
    @JvmStatic
    fun style(activity: Activity, dialog: androidx.appcompat.app.AlertDialog) = app.dialogs.DialogStyler.style(activity, dialog)

    internal fun themeColor(activity: Activity, attr: Int): Int? {
        val value = TypedValue()
        if (!activity.theme.resolveAttribute(attr, value, true)) return null
        return if (value.resourceId != 0) activity.getColor(value.resourceId) else value.data
    }
}
