package colors

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * The colour the current theme gives to [attr]; white when the theme does not define it.
 */
@ColorInt
fun Context.getColorFromAttr(@AttrRes attr: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return Color.WHITE
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}
