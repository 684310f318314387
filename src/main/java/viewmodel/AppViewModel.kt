package viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.deeplink.DeepLinkManager
import app.di3.Translator
import app.presenter.factory.AssetLabels
import app.zenvoto.PushZenvotoHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * State shared by the whole activity: the marketing inbox badge, the pending deep link, the
 * account labels and the language the UI is shown in.
 */
class AppViewModel(
    private val zenvotoHelper: PushZenvotoHelper,
    val translator: Translator,
    private val deepLinkManager: DeepLinkManager,
    assetLabels: AssetLabels,
    val preferredLocale: StateFlow<Locale>
) : ViewModel() {

    val labels: StateFlow<AssetLabels.Labels> = assetLabels.labelsFlow

    private val _badgeCount = MutableStateFlow(0)
    val badgeCount: StateFlow<Int> = _badgeCount

    /** Keeps a link the activity was opened with until a screen takes it. */
    fun onNewDeepLink(uri: Uri?) {
        if (uri != null) deepLinkManager.setDeepLink(uri)
    }

    fun takeDeepLink(): Uri? = deepLinkManager.takeDeepLink()

    /** The activity came to the front: the marketing SDK resumes and the badge is read again. */
    fun onResume() {
        zenvotoHelper.resume()
        refreshBadge()
    }

    fun onPause() {
        zenvotoHelper.pause()
    }

    fun refreshBadge() {
        viewModelScope.launch { _badgeCount.value = zenvotoHelper.getBadgeCount() }
    }
}
