package app.util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ActivityUtils {
    /** The colour [colorRes] resolves to under [context]'s theme. */
    @JvmStatic
    fun getThemeColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
