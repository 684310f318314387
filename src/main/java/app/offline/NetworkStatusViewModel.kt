/*
 * Gives the offline UI translated labels, the flavor's offline-support flag, and a way to register
 * a lifecycle-bound network callback. Each getter reads its value again on every access.
 */
package app.offline

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import flavor.FlavorConstants
import network.NetworkReceiver
import app.di3.Translator

class NetworkStatusViewModel(
    private val translator: Translator,
    private val networkReceiver: NetworkReceiver,
    private val flavorConstantsKt: FlavorConstants
) : ViewModel() {

    /**
     * Uses a fixed English message when translation returns null. The two labels below pass the
     * translator's result through with no fallback.
     */
    val noConnectionMessage: String
        get() = translator.translate("sg.ui.error.internet.connection") ?: NO_CONNECTION_TITLE_FALLBACK

    val downloadButtonLabel
        get() = translator.translate("sg.ui.nav.btn.download")

    val offlineLabel
        get() = translator.translate("sg.ui.download.offline")

    val isOfflineEnabled
        get() = flavorConstantsKt.isOfflineSupported()

    /**
     * Hands the callback and lifecycle straight to NetworkReceiver.register, so registration and
     * its lifetime are handled there.
     */
    fun observeNetwork(callback: NetworkReceiver.Callback, lifecycle: Lifecycle) {
        networkReceiver.register(callback, lifecycle)
    }

    companion object {
        private const val NO_CONNECTION_TITLE_FALLBACK = "No internet connection available"
    }
}
