package app.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.analytics.BaseAnalyticsActivity
import app.di2.ResourceIds
import app.factory.settings.ParentalGuidanceFragment
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import app.ui.ViewModelFactory
import app.ui.language.LanguagePickerDialog
import downloads.DownloadSettingsFragment
import kotlinx.coroutines.launch
import settings.mobiledata.MobileDataUsageFragment

/**
 * The settings page of the home menu: one row per settings screen (language, parental guidance,
 * mobile data, members, the download settings where the flavour offers them, about) and, in a
 * non-production flavour or on a device with the developer debug flag, the developer menu. A row opens
 * its screen over the page (back returns); a language chosen in the picker is loaded and applied
 * as on the login screen.
 */
class SettingsFragment : Fragment() {

    private val graph get() = ExApplication.appComponent()
    private val about: AboutViewModel by viewModels { ViewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        graph.tracker().trackSettingsOpen()
        parentFragmentManager.setFragmentResultListener(LoginActivity.SELECT_LANG, viewLifecycleOwner) { _, bundle ->
            val langCode = bundle.getString(LoginActivity.CHOSEN_LANG) ?: return@setFragmentResultListener
            requireActivity().lifecycleScope.launch {
                graph.translationsUseCase.load(langCode)?.let { graph.appSettings.applyLanguage(langCode, true) }
                graph.newTranslationsEvent.notifyNewTranslations()
            }
        }
        val rows = view as LinearLayout
        row(rows, KEY_LANGUAGE, TAG_LANGUAGE) {
            LanguagePickerDialog(graph.appSettings.languages()).show(parentFragmentManager, LANGUAGE_DIALOG)
        }
        row(rows, KEY_PARENTAL, TAG_PARENTAL) { open(ParentalGuidanceFragment()) }
        row(rows, KEY_MOBILE_DATA, TAG_MOBILE_DATA) { open(MobileDataUsageFragment()) }
        row(rows, KEY_MEMBERS, TAG_MEMBERS) { open(app.norvator.tv.norvator.tvapi.members.MemberListFragment()) }
        if (graph.flavorSettings.isDownloadSettingsVisible()) row(rows, KEY_DOWNLOADS, TAG_DOWNLOADS) { open(DownloadSettingsFragment()) }
        row(rows, KEY_ABOUT, TAG_ABOUT) { showAbout() }
        if (graph.flavorSettings.isDebugSettingsVisible() || graph.appPreferences.hasDebugFlag()) {
            row(rows, KEY_DEVELOPER, TAG_DEVELOPER) {
                DebugMenuDialog.createDebugDialog(requireActivity() as BaseAnalyticsActivity).show()
            }
        }
    }

    private fun row(rows: LinearLayout, titleKey: String, tag: String, onClick: () -> Unit) {
        rows.addView(SettingsItemView(requireContext()).apply {
            setTitle(graph.translator.translateOrElse(titleKey) { titleKey })
            this.tag = tag
            isFocusable = true
            isClickable = true
            setOnClickListener { onClick() }
        })
    }

    /** The about data (signed-in user with platform and device, editor, head office) in a plain dialog. */
    private fun showAbout() {
        val lines = listOfNotNull(about.getUserInfo(), about.editorContent, about.headOfficeContent).filter { it.isNotBlank() }
        AlertDialog.Builder(requireContext())
            .setTitle(graph.translator.translateOrElse(KEY_ABOUT) { KEY_ABOUT })
            .setMessage(lines.joinToString("\n\n"))
            .show()
    }

    /** Shows [screen] in the home's fragment container over this page, as the downloads page is. */
    private fun open(screen: Fragment) {
        val manager = parentFragmentManager
        if (manager.isDestroyed) return
        manager.beginTransaction().addToBackStack(null).replace(ResourceIds.fragmentContainer, screen).commit()
    }

    companion object {
        const val PAGE_ID = "settings"
        const val TAG_LANGUAGE = "settings_language"
        const val TAG_PARENTAL = "settings_parental"
        const val TAG_MOBILE_DATA = "settings_mobile_data"
        const val TAG_DEVELOPER = "settings_developer"
        const val TAG_ABOUT = "settings_about"
        const val TAG_MEMBERS = "settings_members"
        const val TAG_DOWNLOADS = "settings_downloads"
        private const val LANGUAGE_DIALOG = "language"
        private const val KEY_LANGUAGE = "sg.ui.settings.language"
        private const val KEY_PARENTAL = "sg.ui.settings.parentalguidance"
        private const val KEY_MOBILE_DATA = "sg.ui.settings.mobiledata"
        private const val KEY_DEVELOPER = "sg.ui.settings.developer"
        private const val KEY_ABOUT = "sg.ui.settings.about"
        private const val KEY_MEMBERS = "sg.ui.settings.members"
        private const val KEY_DOWNLOADS = "sg.ui.settings.downloads"
    }
}
