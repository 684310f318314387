package presenter

/**
 * A screen shown by a presenting host (activity or navigator). The defaults suit a screen that
 * has no back handling of its own and need not be kept when left.
 */
interface Presenter {
    /** Handles a back press; false lets the host close the screen. */
    fun onBackPressed(): Boolean = false

    /** True when the host should keep the screen when leaving it, so coming back restores it. */
    fun keepOnLeave(): Boolean = false
}
