package theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * The colour the current theme gives to [attr], so views follow the active (possibly re-skinned)
 * theme; [fallback] when the theme does not define it.
 */
@ColorInt
fun Context.getChameleonColor(@AttrRes attr: Int, @ColorInt fallback: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return fallback
    return when {
        value.resourceId != 0 -> try {
            ContextCompat.getColorStateList(this, value.resourceId)?.defaultColor ?: fallback
        } catch (e: Exception) {
            fallback
        }
        value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT -> value.data
        else -> fallback
    }
}
