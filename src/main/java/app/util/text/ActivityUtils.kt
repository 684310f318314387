package app.util.text

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Screen names for analytics, from any context that belongs to a screen. */
object ActivityUtils {
    /** The analytics name of the activity behind [context], or null for a non-screen context. */
    @JvmStatic
    fun getCurrentScreenName(context: Context): String? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return utils.ActivityUtils.getScreenName(c)
            c = c.baseContext
        }
        return null
    }
}
