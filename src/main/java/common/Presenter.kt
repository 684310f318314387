package common

/**
 * A screen that may handle the back press itself before its host closes it.
 */
interface Presenter {
    /** True when the back press was consumed; the default lets the host go back. */
    fun isBackHandled(): Boolean = false
}
