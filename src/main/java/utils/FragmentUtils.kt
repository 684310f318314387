package utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Back-stack helpers of the page navigation. Page fragments are added to the back stack under
 * their component id, so names and tags coincide.
 */
object FragmentUtils {

    /** True when an entry named [name] is on the back stack of [fragmentManager]. */
    @JvmStatic
    fun isInBackStack(fragmentManager: FragmentManager, name: String?): Boolean {
        if (name == null) return false
        for (i in 0 until fragmentManager.backStackEntryCount) {
            if (fragmentManager.getBackStackEntryAt(i).name == name) return true
        }
        return false
    }

    /** Pops every back-stack entry, leaving the root page. Ignored once state was saved. */
    @JvmStatic
    fun popToRoot(fragmentManager: FragmentManager) {
        if (fragmentManager.isStateSaved || fragmentManager.backStackEntryCount == 0) return
        val first = fragmentManager.getBackStackEntryAt(0)
        fragmentManager.popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /** Pops the top entry; false when there was none or state was already saved. */
    @JvmStatic
    fun popBackStack(fragmentManager: FragmentManager): Boolean {
        if (fragmentManager.isStateSaved || fragmentManager.backStackEntryCount == 0) return false
        fragmentManager.popBackStack()
        return true
    }

    /**
     * The page shown on top: the primary navigation fragment if set, otherwise the last visible
     * added fragment.
     */
    @JvmStatic
    fun currentFragment(fragmentManager: FragmentManager): Fragment? =
        fragmentManager.primaryNavigationFragment
            ?: fragmentManager.fragments.lastOrNull { it.isAdded && !it.isHidden }

    /**
     * True when [fragment] is a root page: it was not opened on top of another page, i.e. its
     * manager has no back-stack entry.
     */
    @JvmStatic
    fun isRootFragment(fragment: Fragment?): Boolean {
        fragment ?: return false
        val manager = if (fragment.isAdded) fragment.parentFragmentManager else return false
        return manager.backStackEntryCount == 0
    }
}
