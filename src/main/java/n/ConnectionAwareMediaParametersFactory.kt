/*
 * Builds a fresh play request from current device state on every create call, with nothing cached.
 * It reads the active network's transport and metered flag from ConnectivityManager. On cellular
 * it adds a bitrate cap taken from the link estimate. It also lists the DRM schemes MediaDrm
 * reports as supported and adds telroFenManager.isActive().
 */
package n

import android.media.MediaDrm
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.media3.common.C
import account.TelroFenManager
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import java.util.UUID

/**
 * Fills the play request from the active network (type, metered, and a bitrate ceiling on cellular
 * links), the DRM systems the device supports, and whether the streaming-session manager is active.
 */
class ConnectionAwareMediaParametersFactory(
    private val connectivityManager: ConnectivityManager,
    private val telroFenManager: TelroFenManager
) : MediaParametersFactory {

    override fun create(): MediaParametersRequest {
        val capabilities = connectivityManager.activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
        // The first matching transport wins, so ethernet is preferred over Wi-Fi and Wi-Fi over
        // cellular. When there is no active network or no capabilities, the type is
        // NETWORK_UNKNOWN.
        val networkType = when {
            capabilities == null -> MediaParametersRequest.NETWORK_UNKNOWN
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> MediaParametersRequest.NETWORK_ETHERNET
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> MediaParametersRequest.NETWORK_WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> MediaParametersRequest.NETWORK_CELLULAR
            else -> MediaParametersRequest.NETWORK_UNKNOWN
        }
        // The cap is set only on cellular and only when the estimate is positive. Kbps times 1000
        // gives bits per second, so 15000 kbps becomes 15,000,000. The Long multiplication avoids
        // Int overflow. In every other case the cap is null.
        val maxBitrate = if (networkType == MediaParametersRequest.NETWORK_CELLULAR) {
            capabilities?.linkDownstreamBandwidthKbps?.takeIf { it > 0 }?.let { it * 1000L }
        } else null
        return MediaParametersRequest(
            networkType = networkType,
            metered = connectivityManager.isActiveNetworkMetered,
            drmSystems = supportedDrmSystems(),
            maxBitrate = maxBitrate,
            managedSession = telroFenManager.isActive()
        )
    }

    /**
     * Widevine is listed before PlayReady. An empty list means the device reported neither scheme.
     */
    private fun supportedDrmSystems(): List<String> = listOfNotNull(
        MediaParametersRequest.DRM_WIDEVINE.takeIf { isSupported(C.WIDEVINE_UUID) },
        MediaParametersRequest.DRM_PLAYREADY.takeIf { isSupported(C.PLAYREADY_UUID) }
    )

    /**
     * Any exception from the query counts as unsupported, so only that scheme is dropped and
     * create does not fail.
     */
    private fun isSupported(uuid: UUID): Boolean = try {
        MediaDrm.isCryptoSchemeSupported(uuid)
    } catch (e: Exception) {
        false
    }
}
