package input

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Soft-keyboard helpers.
 */
object KeyboardUtils {

    /** Focuses the view and opens the soft keyboard for it once it is attached. */
    @JvmStatic
    fun showKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        view.requestFocus()
        view.post { imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT) }
    }

    /** Closes the soft keyboard opened for the view's window. */
    @JvmStatic
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
