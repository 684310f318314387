package ui

import android.content.Context
import android.content.res.Configuration

/**
 * Screen-size class of the running device.
 */
object DeviceType {

    private const val TABLET_MIN_WIDTH_DP = 600

    /** True on large screens (smallest width of 600dp or more, or a large/xlarge layout). */
    @JvmStatic
    fun isTablet(context: Context): Boolean {
        val configuration = context.resources.configuration
        if (configuration.smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
            return configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP
        }
        val size = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
