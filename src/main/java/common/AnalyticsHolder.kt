package common

import app.analytics2.AnalyticsTracker

/**
 * The common package's access to the app's analytics tracker (installed in [util.AnalyticsHolder]
 * at start-up).
 */
object AnalyticsHolder {
    @JvmStatic
    fun getTracker(): AnalyticsTracker = util.AnalyticsHolder.tracker()

    @JvmStatic
    fun tracker(): AnalyticsTracker = getTracker()
}
