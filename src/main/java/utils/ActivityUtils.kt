package utils

import android.app.Activity
import android.content.pm.PackageManager

/** The analytics name of this screen, see [ActivityUtils.getScreenName]. */
fun Activity.getScreenName(): String = ActivityUtils.getScreenName(this)

object ActivityUtils {

    /**
     * The name analytics reports for [activity]: its class name without the "Activity" suffix
     * (PlayerActivity is "Player"); a class named just "Activity" keeps its full name.
     */
    @JvmStatic
    fun getScreenName(activity: Activity): String {
        val name = activity.javaClass.simpleName
        return name.removeSuffix("Activity").ifEmpty { name }
    }

    /**
     * True when [activity] can host a camera preview: it is still alive and the device has a
     * camera.
     */
    @JvmStatic
    fun isSupported(activity: Activity): Boolean =
        !activity.isFinishing && !activity.isDestroyed &&
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}
