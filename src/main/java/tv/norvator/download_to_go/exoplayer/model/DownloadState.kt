// Stand-in for the in-house download_to_go library's download state model.
package tv.norvator.download_to_go.exoplayer.model

/**
 * State of one offline download.
 */
enum class DownloadState {
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    FAILED,
    REMOVING,
    /** Not started: downloads are allowed on Wi-Fi only and the device is on a mobile network. */
    WIFI_ONLY_ERROR;

    val isActive: Boolean get() = this == QUEUED || this == DOWNLOADING
}
