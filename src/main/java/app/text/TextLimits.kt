package app.text

import android.content.Context
import android.content.res.Configuration

/** How long a one-line label may be on this device before it is shortened. */
object TextLimits {
    private const val PHONE_MAX_LENGTH = 40
    private const val LARGE_SCREEN_MAX_LENGTH = 80

    /** Tablets and TVs (large screens and up) allow twice the length of a phone. */
    @JvmStatic
    fun getMaxLength(context: Context): Int {
        val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) LARGE_SCREEN_MAX_LENGTH else PHONE_MAX_LENGTH
    }
}
