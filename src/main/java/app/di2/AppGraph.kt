package app.di2

import app.config.AppConfig
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app's object graph: one instance of each app-wide object, built on first use through
 * [app.di3.AppModule] and the factories, and the inject calls that fill the fields of objects
 * Android creates itself.
 */
class AppGraph(val application: ExApplication) {

    /** Lives as long as the process; screens going away do not cancel it. */
    val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun applicationScope(): CoroutineScope = coroutineScope
    fun getApplicationScope(): CoroutineScope = coroutineScope

    val flavorConstants: AppConfig by lazy { AppConfig() }
    fun flavorConstants(): AppConfig = flavorConstants

    /** The graph is its own container: `ExApplication.container.getAppComponent()`. */
    fun getAppComponent(): AppGraph = this

    // ---- g0 ----
    private val screenTrackerInstance: app.analytics.ScreenTracker by lazy {
        app.analytics.ScreenTracker { if (util.AnalyticsHolder.isInstalled()) util.AnalyticsHolder.tracker() else null }
    }

    /** Screen-change reporting, reached as `ExApplication.getAnalytics().getScreenTracker()`. */
    fun getScreenTracker(): app.analytics.ScreenTracker = screenTrackerInstance

    /** The analytics base screens declare no injected fields, so injecting them sets nothing. */
    fun inject(activity: app.analytics.BaseAnalyticsActivity) = Unit
    fun inject(fragment: app.analytics.BaseAnalyticsFragment) = Unit
}
