package consent

import androidx.fragment.app.FragmentManager

/** True when no transaction is on this manager's back stack. */
val FragmentManager.isFragmentStackEmpty: Boolean
    get() = backStackEntryCount == 0
