package app.notifications

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.di3.Translator
import javax.inject.Inject

/**
 * In-app notification banner: shows one translated message and removes itself when tapped.
 * The translator is injected (see NotificationControllerInjector).
 */
class NotificationController : Fragment() {

    @Inject
    lateinit var translator: Translator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val key = requireArguments().getString(ARG_MESSAGE_KEY).orEmpty()
        return TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            text = if (key.isEmpty()) "" else translator.translate(key)
            setOnClickListener { dismiss() }
        }
    }

    fun dismiss() {
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        const val TAG = "NotificationController"
        private const val ARG_MESSAGE_KEY = "message_key"

        fun show(fragmentManager: FragmentManager, containerId: Int, messageKey: String): NotificationController {
            (fragmentManager.findFragmentByTag(TAG) as? NotificationController)?.dismiss()
            val fragment = NotificationController().apply {
                arguments = Bundle().apply { putString(ARG_MESSAGE_KEY, messageKey) }
            }
            fragmentManager.beginTransaction().add(containerId, fragment, TAG).commitAllowingStateLoss()
            return fragment
        }
    }
}
