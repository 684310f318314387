package base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.config.AppConfig
import app.di2.ResourceIds
import app.di3.Translator
import javax.inject.Inject

/**
 * Base of simple content screens: a title bar over one content view. Subclasses name their layout
 * (which holds a title text and the content container), their page name and analytics parameters.
 * The translator is injected by the screen's component.
 */
abstract class BouquetController : AppCompatActivity() {

    @Inject
    lateinit var translator: Translator

    val appConfig: AppConfig by lazy { AppConfig() }

    abstract fun getLayoutId(): Int

    abstract fun getPageName(): String

    /** Parameters reported with this page's analytics events. */
    open fun getAnalyticsParams(): Map<String, String> = emptyMap()

    /** Called when the user leaves the screen with Back, before it finishes. */
    open fun onBackClicked() {}

    /**
     * Shows this screen's layout with [title] in its title view and [view] as its content.
     */
    fun setContentWithTitle(title: String, view: View) {
        setContentView(getLayoutId())
        findViewById<TextView>(ResourceIds.title)?.text = title
        val container = findViewById<ViewGroup>(app.di2.R.id.page_content)
        (view.parent as? ViewGroup)?.removeView(view)
        container?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getPageName()
    }
}
