package util

import app.analytics2.AnalyticsTracker

/**
 * Holds the app's analytics tracker for views that are not injected. The application installs
 * the tracker at start-up; asking before that is a programming error.
 */
object AnalyticsHolder {
    @Volatile
    private var tracker: AnalyticsTracker? = null

    @JvmStatic
    fun install(tracker: AnalyticsTracker) {
        this.tracker = tracker
    }

    @JvmStatic
    fun isInstalled(): Boolean = tracker != null

    @JvmStatic
    fun tracker(): AnalyticsTracker =
        tracker ?: throw IllegalStateException("AnalyticsHolder.install() has not been called")
}
