package callbacks

/**
 * Actions of the player toolbar, handled by the player screen.
 */
interface ControlItemsCallback {
    fun onBackClick()
    fun onPipClick()

    /** The toolbar's controls became active (menu open) or inactive; the player keeps them shown. */
    fun setControlsActive(isActive: Boolean)

    fun onCastClick()

    /** Switches expert mode; returns whether expert mode is on afterwards. */
    fun setExpertMode(enabled: Boolean): Boolean

    fun onBookmarkClick()
    fun onFavClick()
}
