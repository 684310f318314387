package common

import androidx.fragment.app.Fragment

/**
 * Closes this screen: pops it when it is on its manager's back stack, otherwise removes it, and
 * finishes the activity when nothing else is left to show.
 */
fun Fragment.finish() {
    if (!isAdded) return
    val manager = parentFragmentManager
    when {
        manager.backStackEntryCount > 0 -> manager.popBackStack()
        manager.fragments.size > 1 -> manager.beginTransaction().remove(this).commitAllowingStateLoss()
        else -> activity?.finish()
    }
}
