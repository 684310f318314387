package device

import android.content.Context
import android.content.res.Configuration

/**
 * Tablet layouts are used from a smallest width of 600dp on (large and extra-large screens).
 */
object DeviceHelper {
    private const val TABLET_MIN_WIDTH_DP = 600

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

/** Same as [DeviceHelper.isTablet]. */
fun isTablet(context: Context): Boolean = DeviceHelper.isTablet(context)
