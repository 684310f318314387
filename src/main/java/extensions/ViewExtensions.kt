package extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * Runs [block] after every change of the text. Returns the watcher so it can be removed again.
 */
fun TextView.onTextChanged(block: () -> Unit): TextWatcher {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) = block()
    }
    addTextChangedListener(watcher)
    return watcher
}
