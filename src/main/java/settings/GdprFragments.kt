package settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import consent.GdprConfigureViewModel
import consent.GdprFlow
import details.ConsentFragments
import res.R
import viewmodel.ViewModelFactories

/** Builds the consent list screen. */
object GdprFragments {

    const val ARG_ICON = "icon"

    /** [icon] is the hex code point of the icon-font glyph shown at the top (e.g. "e953"). */
    fun create(icon: String): Fragment = GdprListFragment().apply {
        arguments = Bundle().apply { putString(ARG_ICON, icon) }
    }

    /** The glyph for a hex code point, or an empty string when the code is not valid hex. */
    fun glyph(icon: String?): String = icon?.toIntOrNull(16)?.let { String(Character.toChars(it)) }.orEmpty()

    /**
     * Lists every consent with its current state; choosing one opens its details, and the last
     * button saves the choices and closes the flow.
     */
    class GdprListFragment : Fragment() {

        private val viewModel: GdprConfigureViewModel by lazy {
            val activity = requireActivity()
            ViewModelProvider(activity.viewModelStore, ViewModelFactories(), activity.defaultViewModelCreationExtras)[GdprConfigureViewModel::class.java]
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val context = inflater.context
            val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            root.addView(TextView(context).apply { text = glyph(arguments?.getString(ARG_ICON)) })
            root.addView(TextView(context).apply { setText(R.string.gdpr_title) })
            val items = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            root.addView(items)
            viewModel.consents.observe(viewLifecycleOwner) { consents ->
                items.removeAllViews()
                consents.forEach { consent ->
                    items.addView(Button(context).apply {
                        val state = getString(if (consent.granted) R.string.gdpr_state_allowed else R.string.gdpr_state_refused)
                        text = "${getString(ConsentFragments.titleRes(consent.id))}: $state"
                        setOnClickListener { (activity as? GdprFlow)?.showConsent(consent.id) }
                    })
                }
            }
            root.addView(Button(context).apply {
                setText(R.string.gdpr_save)
                setOnClickListener { (activity as? GdprFlow)?.close() }
            })
            return root
        }
    }
}
