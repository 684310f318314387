package app.common

import app.analytics2.AnalyticsTracker

/**
 * Property view of the app-wide tracker for code that is not injected; the tracker is the one
 * installed in util.AnalyticsHolder at start-up.
 */
object AnalyticsHolder {
    val tracker: AnalyticsTracker
        get() = util.AnalyticsHolder.tracker()
}
