package common

import android.text.SpannableStringBuilder

/**
 * Appends [text] with [span] over exactly the appended characters.
 */
fun SpannableStringBuilder.applyClickableSpan(text: CharSequence, span: Any, flags: Int): SpannableStringBuilder {
    val start = length
    append(text)
    setSpan(span, start, length, flags)
    return this
}
