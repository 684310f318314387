package utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentManager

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

    /**
     * True when the player may shrink into a picture-in-picture window: Android 8.0 or later and a
     * device that offers the feature. No flavor turns it off ([flavorConstants] is where it would).
     */
    @JvmStatic
    fun isPipAllowed(context: Context, @Suppress("UNUSED_PARAMETER") flavorConstants: flavor.FlavorConstants): Boolean =
        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O &&
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    /**
     * Page id of the screen behind [context], for "page_id"/"prev_page" extras: the screen's own
     * page name when it is a [base.BouquetController], else the page id it was opened with; "" when
     * [context] is no activity.
     */
    @JvmStatic
    fun getPageId(context: Context): String {
        var current: Context? = context
        while (current is ContextWrapper && current !is Activity) current = current.baseContext
        return when (current) {
            is base.BouquetController -> current.getPageName()
            is Activity -> current.intent?.getStringExtra("page_id").orEmpty()
            else -> ""
        }
    }

    /**
     * Analytics name of the fragment on top of [fragmentManager]: its tag, else its class name;
     * "" when the manager holds no fragment.
     */
    @JvmStatic
    fun topFragmentName(fragmentManager: FragmentManager): String {
        val top = fragmentManager.fragments.lastOrNull { it.isAdded } ?: return ""
        return top.tag ?: top.javaClass.simpleName
    }
}
