package app.deeplink

import android.net.Uri
import app.deeplink.launch.LaunchModel
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi

/**
 * Keeps the deep link the app was opened with until a screen takes it, and reads the launch
 * authentication data from it (`api` and `redirect` query parameters).
 */
class DeepLinkManager {
    private var pending: Uri? = null

    fun setDeepLink(uri: Uri?) {
        pending = uri
    }

    /** Hands the pending link over once; later calls get null until a new link arrives. */
    fun takeDeepLink(): Uri? = pending.also { pending = null }

    fun launchModel(uri: Uri?): LaunchModel = LaunchModel(
        authenticationApi = AuthenticationApi.fromName(uri?.getQueryParameter("api")),
        redirectUrl = uri?.getQueryParameter("redirect")
    )
}
