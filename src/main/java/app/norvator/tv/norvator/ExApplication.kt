package app.norvator.tv.norvator

import android.app.Application
import app.di2.AppGraph

/**
 * The app's Application: builds the object graph once, on create, and serves it to the code that
 * Android constructs itself (activities, fragments, views, services) under the names they use.
 */
class ExApplication : Application(), login.LoginInjector {

    override fun onCreate() {
        super.onCreate()
        instance = this
        graph = AppGraph(this)
        // Returns to the foreground are told to the graph (live-TV sync, guide watcher).
        graph.processResumedState.attach()
    }

    /** App-wide services (`ExApplication.instance().services()`): the object graph. */
    fun services(): AppGraph = graph

    /** The pairing-code and password screens ask the application to fill their fields. */
    override fun inject(screen: login.BaseLoginActivity) = graph.inject(screen)

    companion object {
        private lateinit var instance: ExApplication
        private lateinit var graph: AppGraph

        @JvmStatic
        fun instance(): ExApplication = instance

        @JvmStatic
        fun appComponent(): AppGraph = graph

        @get:JvmName("appComponentProperty")
        val appComponent: AppGraph get() = graph

        @JvmStatic
        fun getAppComponent(): AppGraph = graph

        @JvmStatic
        fun component(): AppGraph = graph

        @get:JvmName("componentProperty")
        val component: AppGraph get() = graph

        @JvmStatic
        fun injector(): AppGraph = graph

        /** The session side of the graph (forced-update check, login state). */
        @JvmStatic
        fun session(): AppGraph = graph

        @JvmStatic
        fun getAnalytics(): AppGraph = graph

        @JvmStatic
        fun analytics(): AppGraph = graph

        @JvmStatic
        fun coreComponent(): AppGraph = graph

        @JvmStatic
        fun viewModelFactory(): androidx.lifecycle.ViewModelProvider.Factory = graph.viewModelFactory

        @JvmStatic
        val container: AppGraph get() = graph
    }
}
