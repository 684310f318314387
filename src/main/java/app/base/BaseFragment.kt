package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.analytics2.AnalyticsTracker
import app.di3.Translator
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.CoroutineScope

/**
 * Base of the login-flow fragments: inflates [getLayoutId], and gives subclasses the app's
 * translations, the analytics tracker ([presenter]) and a coroutine scope bound to the view.
 */
abstract class BaseFragment : Fragment() {

    /** The app-wide translator. */
    protected val translations: Translator
        get() = ExApplication.appComponent().translator

    /** The app-wide analytics tracker, installed at start-up. */
    protected val presenter: AnalyticsTracker
        get() = util.AnalyticsHolder.tracker()

    /** Cancelled when the view is destroyed; use it only between onViewCreated and onDestroyView. */
    protected val viewScope: CoroutineScope
        get() = viewLifecycleOwner.lifecycleScope

    /** Screen title shown by the host, null for none. */
    open val title: String? = null

    /** Layout of this screen, null when the subclass builds its view itself. */
    open fun getLayoutId(): Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        getLayoutId()?.let { inflater.inflate(it, container, false) }
            ?: super.onCreateView(inflater, container, savedInstanceState)
}
