package util

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import html.HtmlFormatter

/**
 * Shows a dismissable dialog with [title] and the (HTML) [text], whose links can be followed.
 */
fun FragmentActivity.showInfoDialog(title: String, text: String) {
    if (isFinishing || isDestroyed) return
    val dialog = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(HtmlFormatter.fromHtml(text))
        .setPositiveButton(android.R.string.ok) { d, _ -> d.dismiss() }
        .show()
    dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
}
