package castmessages

import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.tracks.AudioTrack
import org.json.JSONArray
import org.json.JSONObject

// Parsers of the "data" text of the cast receiver's custom messages (and of the same objects in
// its media status). Malformed input gives null / an empty list, never an exception.

private fun JSONObject.optLongOrNull(key: String): Long? = if (has(key) && !isNull(key)) optLong(key) else null

private fun <T> parseOrNull(text: String?, block: (String) -> T): T? =
    try { text?.takeIf { it.isNotBlank() }?.let(block) } catch (e: org.json.JSONException) { null }

private fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }

/** `{"position":..,"duration":..,"finished":..}` */
object StopMarkerParser {
    @JvmStatic
    fun parse(text: String?): ShortStopMarker? = parseOrNull(text) { fromJson(JSONObject(it)) }

    fun fromJson(json: JSONObject): ShortStopMarker? {
        val position = json.optLongOrNull("position") ?: return null
        return ShortStopMarker(position, json.optLong("duration", 0L), json.optBoolean("finished", false))
    }
}

/** `[{"id":..,"label":..,"language":..,"type":"AUDIO"|"TEXT","active":..}, ...]` */
object CastTrackParser {
    @JvmStatic
    fun parse(text: String?): ArrayList<AudioTrack> = parseOrNull(text) { fromJson(JSONArray(it)) } ?: ArrayList()

    fun fromJson(tracks: JSONArray): ArrayList<AudioTrack> = ArrayList(tracks.objects().mapIndexed { index, t ->
        val language = t.optString("language").takeIf { it.isNotBlank() }
        AudioTrack(
            id = t.optString("id", index.toString()),
            label = t.optString("label").takeIf { it.isNotBlank() } ?: language ?: t.optString("id", index.toString()),
            language = language,
            groupIndex = index,
            isText = t.optString("type").equals("TEXT", ignoreCase = true),
            isSelected = t.optBoolean("active", false),
        )
    })
}

/** `{"introStart":..,"introEnd":..,"summaryStart":..,"summaryEnd":..}` */
object CuePointsParser {
    @JvmStatic
    fun parse(text: String?): CuePoints? = parseOrNull(text) { fromJson(JSONObject(it)) }

    fun fromJson(json: JSONObject): CuePoints? = CuePoints(
        json.optLongOrNull("introStart"), json.optLongOrNull("introEnd"),
        json.optLongOrNull("summaryStart"), json.optLongOrNull("summaryEnd"),
    ).takeIf { it.introStart != null || it.summaryStart != null }
}

/** `{"adId":..,"index":..,"count":..,"position":..,"duration":..,"skipOffset":..}`; null when no ad plays. */
object AdsCastParser {
    @JvmStatic
    fun parse(text: String?): AdsCastData? = parseOrNull(text) { fromJson(JSONObject(it)) }

    fun fromJson(json: JSONObject): AdsCastData? {
        val duration = json.optLongOrNull("duration") ?: return null
        return AdsCastData(
            json.optString("adId").takeIf { it.isNotBlank() }, json.optInt("index", 1), json.optInt("count", 1),
            json.optLong("position", 0L), duration, json.optLongOrNull("skipOffset"),
        )
    }
}

/** `[{"start":..,"end":..}, ...]`: the ad breaks of the stream, as "ad" intervals ordered by start. */
object AdMarkersParser {
    @JvmStatic
    fun parse(text: String?): List<StreamInterval> = parseOrNull(text) { fromJson(JSONArray(it), "ad") } ?: emptyList()

    fun fromJson(markers: JSONArray, type: String, strict: Boolean = false): List<StreamInterval> = markers.objects()
        .mapNotNull { m ->
            val start = m.optLongOrNull("start") ?: return@mapNotNull null
            val end = m.optLongOrNull("end") ?: return@mapNotNull null
            if (end > start) StreamInterval(start, end, m.optString("type", type), m.optBoolean("strict", strict)) else null
        }
        .sortedBy { it.start }
}

/** `{"disallowFastForward":..,"intervals":{"ad":[{"start":..,"end":..}], ...}}` */
object FfRestrictionsParser {
    @JvmStatic
    fun parse(text: String?): FfRestrictions? = parseOrNull(text) { fromJson(JSONObject(it)) }

    fun fromJson(json: JSONObject): FfRestrictions {
        val lists = json.optJSONObject("intervals")?.let { byType ->
            byType.keys().asSequence().map { type ->
                StreamIntervalList(type, AdMarkersParser.fromJson(byType.optJSONArray(type) ?: JSONArray(), type, strict = true))
            }.toList()
        }
        return FfRestrictions(json.optBoolean("disallowFastForward", false), lists)
    }
}
