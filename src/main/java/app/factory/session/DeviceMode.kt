package app.factory.session

import app.prefs.AppPreferences

/**
 * How the app presents itself on this device: a TV (leanback) layout or a tablet layout. The
 * choice follows the hardware unless a cast product is configured, which always runs in TV mode.
 */
class DeviceMode(private val isTablet: Boolean, private val sharedPrefs: AppPreferences) {

    val isTvMode: Boolean
        get() = !isTablet || sharedPrefs.isCastProduct()

    val isTabletMode: Boolean
        get() = !isTvMode

    /** Player and layout code ask for this name in analytics and logs. */
    val name: String
        get() = if (isTvMode) TV else TABLET

    companion object {
        const val TV = "tv"
        const val TABLET = "tablet"
    }
}
