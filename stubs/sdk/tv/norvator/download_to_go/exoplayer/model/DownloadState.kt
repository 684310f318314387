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

    /** Icon code (hex code point, as FontImageView.setIcon takes it) shown for this state. */
    val icon: String
        get() = when (this) {
            QUEUED -> "23F3"
            DOWNLOADING -> "2193"
            PAUSED -> "23F8"
            COMPLETED -> "2713"
            FAILED, WIFI_ONLY_ERROR -> "26A0"
            REMOVING -> "2715"
        }
}
