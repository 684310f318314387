// Stand-in for the in-house download_to_go library's download model (that library is not available).
package tv.norvator.download_to_go.exoplayer.model

import androidx.media3.common.TrackSelectionParameters

/**
 * Tells the download module which tracks to take when an asset is saved for offline viewing.
 */
interface ExoDownloadModel {
    fun downloadTrackParameters(): TrackSelectionParameters
}
