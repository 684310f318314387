package extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di2.R

/**
 * The custom (brand) style the current theme points at through the norvatorCustomStyle
 * attribute, as a style resource id, or null when the theme has none.
 */
fun Context.findCustomStyle(): Int? {
    val value = TypedValue()
    return if (theme.resolveAttribute(R.attr.norvatorCustomStyle, value, true) && value.resourceId != 0) {
        value.resourceId
    } else {
        null
    }
}

/**
 * Makes a compound widget act as one control: it takes focus and clicks itself, and its children
 * follow its pressed/focused state instead of taking focus.
 */
fun View.prepareView() {
    isFocusable = true
    isClickable = true
    if (this is ViewGroup) {
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        for (i in 0 until childCount) {
            getChildAt(i).isDuplicateParentStateEnabled = true
        }
    }
}

/** Shows [icon] at the start of the text, at its intrinsic size. */
fun TextView.setCompoundIcon(icon: Drawable) {
    icon.setBounds(0, 0, icon.intrinsicWidth.coerceAtLeast(0), icon.intrinsicHeight.coerceAtLeast(0))
    val current = compoundDrawablesRelative
    setCompoundDrawablesRelative(icon, current[1], current[2], current[3])
}
