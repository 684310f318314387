package app.norvator.tv.norvator.model.tvapi

/**
 * A network-PVR recording: the channel and the recorded window (ms).
 */
data class ShortRecording(
    val id: String,
    val channelId: String?,
    val start: Long,
    val end: Long,
)
