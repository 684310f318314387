package formatting

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date formatting in the user's locale, and the soft keyboard for text inputs.
 */
object HtmlFormatter {

    /**
     * The locale's medium date pattern, for example "d MMM yyyy" or "MMM d, yyyy".
     */
    fun datePattern(locale: Locale): String =
        (DateFormat.getDateInstance(DateFormat.MEDIUM, locale) as? SimpleDateFormat)?.toPattern()
            ?: "dd.MM.yyyy"

    fun formatDate(date: Date, locale: Locale, pattern: String): String =
        SimpleDateFormat(pattern, locale).format(date)

    /**
     * Focuses [view] and asks the input method to show the keyboard for it.
     */
    fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
