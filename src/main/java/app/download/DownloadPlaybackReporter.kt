/*
 * Sends stored download playback sessions to the server through Transaction, then clears them from
 * preferences. Sessions can be reported directly. Once registerNetworkListener has been called
 * with download-to-go enabled, the stored sessions are also sent each time connectivity returns.
 * Every report runs as a coroutine in the supplied scope, so the public calls return before the
 * report is sent.
 */
package app.download

import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackReport
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import flavor.FlavorConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import network.NetworkReceiver
import app.prefs.AppPreferences as SharedPrefs
import app.stopmarker.Transaction

class DownloadPlaybackReporter(
    private val networkReceiver: NetworkReceiver,
    private val sharedPrefs: SharedPrefs,
    private val transaction: Transaction,
    private val scope: CoroutineScope,
    flavorConstants: FlavorConstants
) {

    /**
     * Read once at construction, so a later change in FlavorConstants does not affect
     * registration.
     */
    private val isDownload2GoEnabled: Boolean = flavorConstants.isDownload2GoEnabled()

    private fun registerNetworkCallback(networkCallback: NetworkReceiver.Listener) {
        networkReceiver.addListener(networkCallback)
    }

    private fun reportPendingSessions() {
        reportPlaybackSessions(sharedPrefs.getDownloadPlaybackSessions())
    }

    /**
     * An empty list launches a coroutine that does nothing, with no report and no clearing. Stored
     * sessions are cleared only after reportDownloadPlayback returns. If that call throws, the
     * clear is skipped.
     */
    fun reportPlaybackSessions(playbackSessions: List<DownloadPlaybackSession>) {
        scope.launch {
            if (!playbackSessions.isEmpty()) {
                val report = DownloadPlaybackReport(playbackSessions)
                transaction.reportDownloadPlayback(report)
                sharedPrefs.clearDownloadPlaybackSessions()
            }
        }
    }

    /**
     * Has no effect when download-to-go is disabled, so pending sessions are then only sent
     * through direct calls.
     */
    fun registerNetworkListener() {
        if (isDownload2GoEnabled) {
            registerNetworkCallback(callback)
        }
    }

    /**
     * Initialized during construction, so it already exists whenever registerNetworkListener runs.
     */
    private val callback = object : NetworkReceiver.Listener {
        override fun onConnectivityChanged(isConnected: Boolean) {
            // Only a transition to connected triggers a report. Disconnects and connection-type
            // changes are ignored.
            if (isConnected) {
                reportPendingSessions()
            }
        }

        override fun onConnectionType(connectionType: ConnectionType) {

        }
    }
}
