package app.norvator.tv.norvator.model.download_to_go

/**
 * One offline playback of a downloaded asset, kept until it can be reported to the server.
 */
data class DownloadPlaybackSession(
    val assetId: String,
    val startTime: Long,
    val endTime: Long,
    val position: Long,
) {
    val durationWatched: Long
        get() = (endTime - startTime).coerceAtLeast(0L)
}
