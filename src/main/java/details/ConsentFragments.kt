/*
 * Creates the consent details fragment with the consent id in its arguments and maps that id to a
 * description string. The fragment reads the id back, takes a view model scoped to the hosting
 * activity, builds a vertical layout in code, and writes each switch change straight to that view
 * model. Its back button calls showDefaultFragment on the host when the host is a GdprFlow.
 */
package details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import consent.GdprConfigureViewModel
import consent.GdprFlow
import res.R
import viewmodel.ViewModelFactories

/** Builds the details screen of one consent. */
object ConsentFragments {

    /**
     * Key under which create stores the id and ConsentFragment reads it back.
     */
    const val ARG_CONSENT_ID = "consent_id"

    fun create(consentId: String): Fragment = ConsentFragment().apply {
        arguments = Bundle().apply { putString(ARG_CONSENT_ID, consentId) }
    }

    /** The string resource describing a consent, by its id. */
    fun titleRes(consentId: String): Int = when (consentId) {
        // Any id matching none of these four constants gets the unknown-consent string instead of
        // failing.
        GdprConfigureViewModel.QOS -> R.string.gdpr_consent_qos
        GdprConfigureViewModel.FIREBASE -> R.string.gdpr_consent_reports
        GdprConfigureViewModel.GA -> R.string.gdpr_consent_analytics
        GdprConfigureViewModel.BANNERS -> R.string.gdpr_consent_banners
        else -> R.string.gdpr_consent_unknown
    }

    /**
     * Shows one consent with a switch to grant or refuse it, and a button back to the list. The
     * choice goes to the activity's view model, which stores it when the flow closes.
     */
    class ConsentFragment : Fragment() {

        /**
         * A bundle without this key gives an empty id; requireArguments throws if the fragment has
         * no arguments at all.
         */
        private val consentId: String get() = requireArguments().getString(ARG_CONSENT_ID).orEmpty()

        /**
         * Created on first use in onCreateView and kept in the activity's store, so consent
         * fragments of the same activity share one instance.
         */
        private val viewModel: GdprConfigureViewModel by lazy {
            val activity = requireActivity()
            ViewModelProvider(activity.viewModelStore, ViewModelFactories(), activity.defaultViewModelCreationExtras)[GdprConfigureViewModel::class.java]
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val context = inflater.context
            val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val title = TextView(context).apply { setText(titleRes(consentId)) }
            val toggle = Switch(context).apply {
                setText(R.string.gdpr_consent_allow)
                // Set before the listener is attached, so the initial state is not written back as
                // a change; a consent the view model returns no entry for shows as off.
                isChecked = viewModel.consent(consentId)?.granted == true
                setOnCheckedChangeListener { _, checked -> viewModel.setGranted(consentId, checked) }
            }
            val back = Button(context).apply {
                setText(R.string.gdpr_back_to_list)
                // Does nothing when the host activity is not a GdprFlow.
                setOnClickListener { (activity as? GdprFlow)?.showDefaultFragment() }
            }
            root.addView(title)
            root.addView(toggle)
            root.addView(back)
            return root
        }
    }
}
