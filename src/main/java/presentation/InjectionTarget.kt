package presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of screens that report themselves to analytics by page name. The page name is written to
 * the intent as "page_id" so screens started from here can name their previous page, and serves
 * as the analytics event name.
 */
abstract class InjectionTarget : AppCompatActivity() {

    open fun getPageName(): String = javaClass.simpleName.lowercase()

    open val eventName: String
        get() = getPageName()

    /** Page this screen was opened from ("prev_page" extra), if the caller passed one. */
    val previousPage: String?
        get() = intent?.getStringExtra(EXTRA_PREVIOUS_PAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.putExtra(EXTRA_PAGE_ID, getPageName())
    }

    companion object {
        const val EXTRA_PAGE_ID = "page_id"
        const val EXTRA_PREVIOUS_PAGE = "prev_page"
    }
}
