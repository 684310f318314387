package app.label

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** A click on one item of a clickable label. */
data class LabelClick(
    val labelKey: String,
    val item: String,
    val assetId: String,
    val componentId: String
)

/**
 * Receives clicks on clickable labels (credits, genres ...). The screen showing the labels sets
 * [listener], typically to search for the item or open the component; with no listener a click
 * does nothing.
 */
object ClickableLabels {
    @Volatile
    var listener: ((LabelClick) -> Unit)? = null
}

/**
 * Shows [prefix] followed by [items] separated by ", ", each item clickable. A click reports the
 * item with [labelKey], [assetId] and [componentId] to [ClickableLabels.listener]. With a single
 * item the whole view is clickable too, so it works with D-pad focus.
 */
fun TextView.setClickableLabel(
    prefix: String,
    labelKey: String,
    items: List<String>,
    assetId: String,
    componentId: String
) {
    val text = SpannableStringBuilder(prefix)
    items.forEachIndexed { index, item ->
        if (index > 0) text.append(", ")
        val start = text.length
        text.append(item)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ClickableLabels.listener?.invoke(LabelClick(labelKey, item, assetId, componentId))
            }

            override fun updateDrawState(ds: TextPaint) {
                // Keeps the label's own colour; only the underline marks it as clickable.
                ds.isUnderlineText = true
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.text = text
    movementMethod = LinkMovementMethod.getInstance()
    if (items.size == 1) {
        isFocusable = true
        setOnClickListener {
            ClickableLabels.listener?.invoke(LabelClick(labelKey, items[0], assetId, componentId))
        }
    } else {
        setOnClickListener(null)
    }
}
