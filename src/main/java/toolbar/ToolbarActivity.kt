package toolbar

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import app.analytics.BaseAnalyticsActivity
import app.analytics2.AnalyticsTracker
import app.norvator.tv.norvator.ExApplication
import javax.inject.Inject

/**
 * Base of the simple screens made of a toolbar above one content container. Subclasses call
 * [setupLayout] in onCreate and put their content into [getContentContainer]. Each time the screen
 * is shown, its analytics event ([getEventName] with [getEventParams]) is sent; the toolbar's up
 * button closes the screen.
 */
abstract class ToolbarActivity : BaseAnalyticsActivity() {

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private var contentContainer: ViewGroup? = null

    abstract fun getEventName(): String

    open fun getEventParams(): Map<String, String> = emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.getAppComponent().injectActivity2(this)
    }

    /** Sets a vertical layout of a toolbar (the action bar) and a content container that fills the rest. */
    protected fun setupLayout() {
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = Toolbar(this)
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val container = FrameLayout(this)
        root.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        setSupportActionBar(toolbar)
        contentContainer = container
    }

    /** The content container, or null before [setupLayout]. */
    fun getContentContainer(): ViewGroup? = contentContainer

    override fun onResume() {
        super.onResume()
        val name = getEventName()
        if (name.isNotEmpty() && ::analyticsTracker.isInitialized) {
            analyticsTracker.trackEvent(name, getEventParams())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
