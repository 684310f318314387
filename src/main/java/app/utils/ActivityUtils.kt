package app.utils

import android.content.Context
import android.util.TypedValue

object ActivityUtils {

    /**
     * Colour resource the current theme uses as accent (colorAccent / colorSecondary), null when the
     * theme gives a plain colour value instead of a resource or defines none.
     */
    @JvmStatic
    fun getAccentColorRes(context: Context): Int? {
        val value = TypedValue()
        val attrs = intArrayOf(
            androidx.appcompat.R.attr.colorAccent,
            android.R.attr.colorAccent
        )
        for (attr in attrs) {
            if (context.theme.resolveAttribute(attr, value, false) && value.type == TypedValue.TYPE_REFERENCE && value.data != 0) {
                return value.data
            }
            if (context.theme.resolveAttribute(attr, value, true) && value.resourceId != 0) {
                return value.resourceId
            }
        }
        return null
    }
}
