package utils

import android.app.Activity
import android.content.pm.PackageManager

object ActivityUtils {

    /**
     * True when [activity] can host a camera preview: it is still alive and the device has a
     * camera.
     */
    @JvmStatic
    fun isSupported(activity: Activity): Boolean =
        !activity.isFinishing && !activity.isDestroyed &&
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}
