package app.prefs

import app.norvator.tv.norvator.model.player.TrackPerMemberData
import com.google.gson.reflect.TypeToken

// Player and member preferences kept next to the ones AppPreferences declares, stored in the same
// SharedPreferences file (lists as JSON through the shared Gson instance).

private const val KEY_CURRENT_MEMBER_ID = "current_member_id"
private const val KEY_AUDIO_TRACKS_PER_MEMBER = "audio_tracks_per_member"
private const val KEY_SUBTITLE_TRACKS_PER_MEMBER = "subtitle_tracks_per_member"
private const val KEY_CELLULAR_BLOCKED = "cellular_playback_blocked"
private const val KEY_FAST_FORWARD_LIMITED = "fast_forward_limited"
private const val QUALITY_LOW = "low"

private val trackListType = object : TypeToken<List<TrackPerMemberData>>() {}.type

/** Id of the member (profile) currently using the app, or null before one is chosen. */
fun AppPreferences.getCurrentMemberId(): String? =
    getSharedPreferences().getString(KEY_CURRENT_MEMBER_ID, null)

fun AppPreferences.setCurrentMemberId(memberId: String?) {
    getSharedPreferences().edit().putString(KEY_CURRENT_MEMBER_ID, memberId).apply()
}

/**
 * The preferred languages in priority order, from the comma-separated preferred-language setting;
 * null when none is set.
 */
val AppPreferences.preferredLanguages: List<String>?
    get() = getPreferredLanguage()
        ?.split(',')
        ?.map { it.trim() }
        ?.filter { it.isNotEmpty() }
        ?.takeIf { it.isNotEmpty() }

/** Audio language each member picked last. */
var AppPreferences.audioTracksPerMember: List<TrackPerMemberData>
    get() = readTrackList(KEY_AUDIO_TRACKS_PER_MEMBER)
    set(value) = writeTrackList(KEY_AUDIO_TRACKS_PER_MEMBER, value)

/** Subtitle language each member picked last. */
var AppPreferences.subtitleTracksPerMember: List<TrackPerMemberData>
    get() = readTrackList(KEY_SUBTITLE_TRACKS_PER_MEMBER)
    set(value) = writeTrackList(KEY_SUBTITLE_TRACKS_PER_MEMBER, value)

private fun AppPreferences.readTrackList(key: String): List<TrackPerMemberData> {
    val json = getSharedPreferences().getString(key, null) ?: return emptyList()
    return try {
        getGson().fromJson<List<TrackPerMemberData>>(json, trackListType) ?: emptyList()
    } catch (e: RuntimeException) {
        emptyList()
    }
}

private fun AppPreferences.writeTrackList(key: String, value: List<TrackPerMemberData>) {
    getSharedPreferences().edit().putString(key, getGson().toJson(value, trackListType)).apply()
}

/** The user's bitrate cap in bit/s; 0 means no cap. */
fun AppPreferences.getMaxBitrate(): Int = getPreferredCapping().coerceAtLeast(0)

/** True when the user does not allow playback over mobile data. */
fun AppPreferences.isCellularBlocked(): Boolean =
    getSharedPreferences().getBoolean(KEY_CELLULAR_BLOCKED, false)

fun AppPreferences.setCellularBlocked(blocked: Boolean) {
    getSharedPreferences().edit().putBoolean(KEY_CELLULAR_BLOCKED, blocked).apply()
}

/** True when seeking forward is restricted (strict fast-forward rules). */
fun AppPreferences.isFastForwardLimited(): Boolean =
    getSharedPreferences().getBoolean(KEY_FAST_FORWARD_LIMITED, false)

fun AppPreferences.setFastForwardLimited(limited: Boolean) {
    getSharedPreferences().edit().putBoolean(KEY_FAST_FORWARD_LIMITED, limited).apply()
}

/** True when the user chose the low playback quality setting. */
val AppPreferences.isLowBandwidth: Boolean
    get() = getQualitySetting().equals(QUALITY_LOW, ignoreCase = true)
