package screen

import android.content.Context
import androidx.fragment.app.FragmentActivity
import navigation.activityFor
import ui.currentPageId

/**
 * Id of the page the user is on in this context's activity: the page on top of its fragments,
 * else the activity's own name. Outside an activity it is "".
 */
fun Context.getPageName(): String {
    val activity = activityFor() ?: return ""
    val page = (activity as? FragmentActivity)?.let { currentPageId(it.supportFragmentManager) }
    return page?.takeIf { it.isNotBlank() } ?: activity.javaClass.simpleName
}
