package members

import app.di3.StateFlags

/**
 * Gate for the members' media features (avatars, per-member playback settings). The permission
 * manager is written by PermissionManagerInjector; until then, and while it reports the feature
 * unavailable or disabled, every check answers false.
 */
class MediaModule {

    @JvmField
    var permissionManager: StateFlags? = null

    /** The account may use member media at all. */
    fun isAvailable(): Boolean = permissionManager?.isAvailable() == true

    /** Member media is available and switched on. */
    fun isEnabled(): Boolean = isAvailable() && permissionManager?.isEnabled() == true

    /** Runs [block] only when member media is enabled; returns whether it ran. */
    inline fun ifEnabled(block: () -> Unit): Boolean {
        if (!isEnabled()) return false
        block()
        return true
    }
}
