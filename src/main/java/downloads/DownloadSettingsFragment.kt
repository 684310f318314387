/*
 * Shows the download settings screen. After injection in onViewCreated, it sets up the toolbar
 * with back navigation and a translated title. It then opens the download quality picker in
 * settings mode, passing a callback built around the same picker view.
 */
package downloads

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView

import app.di2.LayoutIds
import app.di2.ResourceIds

import common.Presenter

import app.di3.Translator

class DownloadSettingsFragment() : Fragment(LayoutIds.downloadSettingsFragment), Presenter {

    lateinit var binding: Translator

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs before super.onViewCreated and before setupViews touches the views.
        ExApplication.appComponent().injectDownloadSettingsFragment(this)
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    private fun createQualityCallback(view: DownloadQualityView): DownloadQualityView.QualityCallback =
        DownloadQualityCallback(view)

    private fun setupViews(view: View) {
        val header = view.findViewById<TopComponentToolbar>(ResourceIds.toolbar)
        header.setUpNavigation(onBackClickListener = { navigateBack() })
        header.setTitle(header.translator.translateFormatted("sg.ui.settings.downloads"))

        val streamQualityToast = view.findViewById<DownloadQualityView>(ResourceIds.downloadQualityView)

        // An empty pageId and isFromSettings set to true open the picker in its settings mode.
        streamQualityToast.showQualityPicker(
            pageId = "",
            isFromSettings = true,
            callback = createQualityCallback(streamQualityToast))
    }

    private fun navigateBack() {
        // Back navigation is passed to the host activity's onBackPressed, so the activity decides
        // how leaving this screen works.
        requireActivity().onBackPressed()
    }

    /**
     * This only defers to Presenter's default back handling.
     */
    override fun isBackHandled() = super.isBackHandled()
}
