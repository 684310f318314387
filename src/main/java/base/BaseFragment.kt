package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.di.tv.Presenter
import app.di3.Translator
import app.norvator.tv.norvator.ExApplication

/**
 * Base of the app's fragment screens. Gives the translator and the screen settings; a screen that
 * is a [Presenter] gets its content layout inflated and its title shown on the activity.
 */
abstract class BaseFragment : Fragment() {

    protected val lang: Translator
        get() = ExApplication.component.translator

    protected val prefs: ScreenPreferences by lazy {
        ScreenPreferences(requireContext(), ExApplication.component.appPreferences)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = (this as? Presenter)?.contentLayoutRes
            ?: return super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this as? Presenter)?.let { activity?.title = it.title }
    }

    /** Leaves the screen: back to the previous one when there is one, else the activity ends. */
    protected fun closeScreen() {
        if (!isAdded) return
        val manager = parentFragmentManager
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack()
        } else {
            activity?.finish()
        }
    }
}
