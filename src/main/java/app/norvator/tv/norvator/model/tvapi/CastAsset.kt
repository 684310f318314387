package app.norvator.tv.norvator.model.tvapi

/**
 * What is sent to the cast receiver: the asset to play (for a channel, its programme on air), the
 * channel it runs on, its series, the stream type and the playlist the asset was opened from.
 */
data class CastAsset(
    val asset: ShortAsset,
    val channel: ShortChannel?,
    val series: ShortAsset?,
    val streamType: StreamType,
    val playlistParam: String?,
)
