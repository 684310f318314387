/*
 * Sets up a base screen that injects its dependencies when it is created and sends a screen
 * analytics event when it resumes. When the screen is a PageFragment, it builds page ids and event
 * parameters from its arguments. A flag stored in the same arguments Bundle makes sure the event
 * is sent only once.
 */
package app.norvator.tv.norvator.tvapi

import app.analytics2.AnalyticsTracker
import app.analytics2.EventContext
import android.os.Bundle
import app.norvator.tv.norvator.ExApplication
import app.presentation.BaseActivity
import flavor.FlavorConstants
import app.prefs.AppPreferences
import app.di3.Translator
import utils.AnalyticsHolder

open class BaseTvFragment : BaseActivity(), EventContext {
    lateinit var sharedPrefs: AppPreferences
    lateinit var translator: Translator

    lateinit var flavorConstants: FlavorConstants

    companion object {
    }

    override val eventName: String get() = ""

    protected val analyticsTracker: AnalyticsTracker
        get() = AnalyticsHolder.tracker()

    /**
     * Returns "" when this is not a PageFragment. Otherwise it returns the "current_page_id"
     * argument, or currentNavigationComponent.id when that key is absent or holds null.
     */
    open fun getCurrentPageId(): String {
        if (this !is PageFragment) return ""
        val args = arguments
        return if (args?.containsKey("current_page_id") == true) {
            arguments?.getString("current_page_id")
                ?: currentNavigationComponent.id
        } else currentNavigationComponent.id
    }

    open fun isFullscreen(): Boolean = false

    /**
     * Returns null when this is not a PageFragment. Otherwise it joins the "page_id" argument and
     * the current page id, so "home" and "movies" give "home, movies", and a missing argument
     * gives "null, movies".
     */
    override val eventParams: Map<String, String>? get() {
        if (this !is PageFragment) return null
        val args = arguments
        val page = args?.getString("page_id")
        return mapOf("page_id" to "$page, ${getCurrentPageId()}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit fields are already set while base
        // creation runs.
        ExApplication.injector().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        // The "key_event_sent" flag lives in arguments, so the event is sent once per arguments
        // Bundle, not on every resume. A blank screen name sends nothing and leaves the flag
        // unset.
        val alreadyTracked = if (arguments?.getBoolean("key_event_sent") != true) false else true
        val name = getScreenName().takeIf { it.isNotBlank() && alreadyTracked.not() }
        if (name != null) {
            ExApplication.analytics().tracker().trackEventWithParams(name, eventParams)
            arguments = (arguments ?: Bundle()).apply { this.putBoolean("key_event_sent", true) }
        }
        super.onResume()
    }
}
