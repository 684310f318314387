package app.analytics

import app.analytics2.AnalyticsTracker

/**
 * Getter form of the app-wide tracker installed in [util.AnalyticsHolder] at start-up, for code
 * that is not injected.
 */
object AnalyticsHolder {
    @JvmStatic
    fun getTracker(): AnalyticsTracker = util.AnalyticsHolder.tracker()
}
