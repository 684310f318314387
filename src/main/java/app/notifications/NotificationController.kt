/*
 * Shows a single tappable text banner as a fragment, built from a translation key and string
 * arguments kept in its arguments bundle. show first dismisses the banner found under TAG, then
 * adds the new one to the given container. The translator is injected in onAttach, before
 * onCreateView reads it.
 */
package app.notifications

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.di3.Translator
import app.norvator.tv.norvator.ExApplication
import javax.inject.Inject

/**
 * In-app notification banner: shows one translated message and removes itself when tapped.
 * The translator is injected when it is attached (AppComponent.injectFragment, NotificationControllerInjector).
 */
class NotificationController : Fragment() {

    @Inject
    lateinit var translator: Translator

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ExApplication.appComponent().appComponent.injectFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val key = requireArguments().getString(ARG_MESSAGE_KEY).orEmpty()
        val args = requireArguments().getStringArray(ARG_ARGS).orEmpty()
        return TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            // An empty or missing key gives an empty banner without calling the translator.
            text = if (key.isEmpty()) "" else translator.translate(key, *args)
            setOnClickListener { dismiss() }
        }
    }

    fun dismiss() {
        // The isAdded check makes a second dismiss, or one after removal, do nothing. Allowing
        // state loss lets it run after the host saved its state.
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        const val TAG = "NotificationController"
        private const val ARG_MESSAGE_KEY = "message_key"
        private const val ARG_ARGS = "args"

        /** Shows the banner with [messageKey] translated, [args] filling its placeholders. */
        fun show(fragmentManager: FragmentManager, containerId: Int, messageKey: String, vararg args: String): NotificationController {
            (fragmentManager.findFragmentByTag(TAG) as? NotificationController)?.dismiss()
            val fragment = NotificationController().apply {
                arguments = Bundle().apply { putString(ARG_MESSAGE_KEY, messageKey); putStringArray(ARG_ARGS, arrayOf(*args)) }
            }
            // Allowing state loss lets show work after the host saved its state, though the banner
            // may then be missing after a restore.
            fragmentManager.beginTransaction().add(containerId, fragment, TAG).commitAllowingStateLoss()
            return fragment
        }
    }
}
