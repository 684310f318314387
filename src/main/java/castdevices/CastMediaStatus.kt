package castdevices

import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.tracks.AudioTrack
import castmessages.AdMarkersParser
import castmessages.AdsCastData
import castmessages.AdsCastParser
import castmessages.CuePoints
import castmessages.CuePointsParser
import castmessages.FfRestrictions
import castmessages.FfRestrictionsParser
import com.google.android.gms.cast.MediaLiveSeekableRange
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import org.json.JSONObject

// What the receiver reports about the media it plays, read from the current cast session of a
// CastContext: the media it was loaded with (MediaInfo and its custom data, see
// castmedia.CastMediaInfoBuilder) and its latest media status (with the receiver's custom data).
// Every function gives null when no session or no media is there.

private fun CastContext.client(): RemoteMediaClient? = sessionManager?.currentCastSession?.remoteMediaClient

private fun CastContext.statusData(): JSONObject? = client()?.mediaStatus?.customData

private fun CastContext.loadData(): JSONObject? = client()?.mediaInfo?.customData

private fun JSONObject.longOrNull(key: String): Long? = if (has(key) && !isNull(key)) optLong(key) else null

fun getCastStreamUrl(context: CastContext): String? = context.client()?.mediaInfo?.let { it.contentUrl ?: it.contentId }

/** The stream type the receiver reports, else the one the media was loaded with. */
fun getCastStreamType(context: CastContext): StreamType? =
    StreamType.fromCastName(context.statusData()?.optString(KEY_STREAM_TYPE)?.takeIf { it.isNotBlank() })
        ?: StreamType.fromCastName(context.loadData()?.optString(KEY_STREAM_TYPE))

fun getCastSeekableRange(context: CastContext): MediaLiveSeekableRange? = context.client()?.mediaStatus?.liveSeekableRange

/** Position the receiver plays at now, estimated from its last status and the time since. */
fun getRemoteProgress(context: CastContext): Long? =
    context.client()?.takeIf { it.hasMediaSession() }?.approximateStreamPosition?.takeIf { it >= 0 }

/** Position in the receiver's last media status. */
fun getLocalProgress(context: CastContext): Long? = context.client()?.mediaStatus?.streamPosition?.takeIf { it >= 0 }

/** The pause position the receiver saved for the stream. */
fun getSavedPausePosition(context: CastContext): Long? = context.statusData()?.longOrNull(KEY_PAUSE_POSITION)

/** The pause position the media was loaded with. */
fun getFallbackPausePosition(context: CastContext): Long? = context.loadData()?.longOrNull(KEY_PAUSE_POSITION)

/** Audio and subtitle tracks of the media on the receiver, the active ones marked. */
fun getCastTracks(context: CastContext): List<AudioTrack>? {
    val client = context.client() ?: return null
    val tracks = client.mediaInfo?.mediaTracks ?: return null
    val active = client.mediaStatus?.activeTrackIds?.toSet().orEmpty()
    return tracks.filter { it.type == MediaTrack.TYPE_AUDIO || it.type == MediaTrack.TYPE_TEXT }.mapIndexed { index, t ->
        AudioTrack(
            id = t.id.toString(),
            label = t.name ?: t.language ?: t.id.toString(),
            language = t.language,
            groupIndex = index,
            isText = t.type == MediaTrack.TYPE_TEXT,
            isSelected = t.id in active,
        )
    }
}

fun getCastCuePoints(context: CastContext): CuePoints? = context.statusData()?.optJSONObject(KEY_CUE_POINTS)?.let(CuePointsParser::fromJson)

fun getCastAdsData(context: CastContext): AdsCastData? = context.statusData()?.optJSONObject(KEY_AD)?.let(AdsCastParser::fromJson)

fun getCastStreamIntervals(context: CastContext): List<StreamInterval>? =
    context.statusData()?.optJSONArray(KEY_AD_MARKERS)?.let { AdMarkersParser.fromJson(it, "ad") }

fun getCastFfRestrictions(context: CastContext): FfRestrictions? =
    context.statusData()?.optJSONObject(KEY_FF_RESTRICTIONS)?.let(FfRestrictionsParser::fromJson)

const val KEY_STREAM_TYPE = "streamType"
const val KEY_PAUSE_POSITION = "pausePosition"
private const val KEY_CUE_POINTS = "cuePoints"
private const val KEY_AD = "ad"
private const val KEY_AD_MARKERS = "adMarkers"
private const val KEY_FF_RESTRICTIONS = "ffRestrictions"
