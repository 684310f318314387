package castmedia

import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import castdevices.KEY_PAUSE_POSITION
import castdevices.KEY_STREAM_TYPE
import org.json.JSONObject

/**
 * What the cast receiver is told when media is loaded. The receiver resolves the stream itself
 * with the mirror token; the content id names the asset (the channel for live TV).
 */
object CastMediaInfoBuilder {

    /** The id the receiver plays: the channel for live TV, else the asset. */
    @JvmStatic
    fun playableId(castAsset: CastAsset): String =
        if (castAsset.streamType == StreamType.LIVE_TV && castAsset.channel != null) castAsset.channel.id else castAsset.asset.id

    @JvmStatic
    fun contentUrl(castAsset: CastAsset): String = playableId(castAsset)

    @JvmStatic
    fun customData(
        castAsset: CastAsset,
        token: String,
        stopMarker: ShortStopMarker?,
        castDeviceId: String,
        languageCode: String?,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?,
    ): JSONObject = JSONObject().apply {
        put("assetId", playableId(castAsset))
        put(KEY_STREAM_TYPE, castAsset.streamType.castName)
        put("mirrorToken", token)
        castAsset.channel?.let { put("channelId", it.id) }
        castAsset.series?.let { put("seriesId", it.id) }
        castAsset.playlistParam?.let { put("playlist", it) }
        stopMarker?.let { put("stopMarker", JSONObject().put("position", it.position).put("duration", it.duration).put("finished", it.finished)) }
        put("deviceId", castDeviceId)
        languageCode?.let { put("language", it) }
        put("shouldPause", shouldPause)
        pausePosition?.let { put(KEY_PAUSE_POSITION, it) }
        preferredSubtitles?.let { put("preferredSubtitles", it) }
        preferredAudio?.let { put("preferredAudio", it) }
    }
}
