package app.analytics

import app.analytics2.AnalyticsTracker

/**
 * Reports screen changes: [trackScreen] sends one "screen_view" event naming the screen shown
 * (source) and the screen the user came from (destination, empty when unknown). Events are sent
 * through the tracker the app installs at start-up; before that they are dropped.
 */
class ScreenTracker(private val tracker: () -> AnalyticsTracker?) {

    /** The screen most recently reported, null before the first event. */
    var currentScreen: String? = null
        private set

    fun trackScreen(source: String, destination: String) {
        currentScreen = source
        val target = tracker() ?: return
        target.trackEventWithParams(
            EVENT_SCREEN_VIEW,
            mapOf(PARAM_SOURCE to source, PARAM_DESTINATION to destination)
        )
    }

    companion object {
        const val EVENT_SCREEN_VIEW = "screen_view"
        const val PARAM_SOURCE = "source"
        const val PARAM_DESTINATION = "destination"
    }
}
