package app.player.tracks

import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import app.media.getLanguage
import app.prefs.AppPreferences
import app.prefs.audioTracksPerMember
import app.prefs.getCurrentMemberId
import app.prefs.preferredLanguages
import app.prefs.subtitleTracksPerMember
import app.prefs.factory.parseIso3
import app.prefs.factory.toTrackLanguage
import app.norvator.tv.norvator.model.extensions.addOrReplace
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import java.util.Locale
import kotlinx.coroutines.flow.StateFlow

/**
 * Logic for selecting an appropriate audio or subtitle [Tracks.Group]
 * and for storing the chosen track language per member.
 *
 * It takes into account:
 * - the current member,
 * - user preferences per member,
 * - the app language,
 * - any explicit user choice.
 */
@UnstableApi
class LanguageTrackSelector(
    private val appLocale: StateFlow<Locale>,
    private val sharedPrefs: AppPreferences,
) {

    /**
     * Central entry point used by audio / subtitle selection logic.
     *
     * Priority:
     * 1. user track per member
     * 2. explicitly selected track
     * 3. track matching the app language
     * 4. track matching any of the preferred languages (optional)
     */
    private fun findTrackGroup(
        trackGroups: List<Tracks.Group>,
        userSetLanguage: Pair<String, Tracks.Group>?,
        otherPreferredISO3Languages: List<String>? = null,
        preferredUserTrack: String? = null
    ): Tracks.Group? {
        // 1) User track per member
        preferredUserTrack?.parseIso3()?.also { trackLanguage ->
            trackGroups.findGroupByLanguage(trackLanguage)?.let {
                // Returns from findTrackGroup itself, so later steps are skipped.
                return it
            }
        }

        // 2) Explicitly selected track
        userSetLanguage?.first
            ?.parseIso3()
            ?.let { trackLanguage ->
                trackGroups.findGroupByLanguage(trackLanguage)?.let {
                    // If the chosen language has no matching group, selection falls through to the
                    // chosen group itself.
                    return it
                }
            }

        // 3) App language
        return userSetLanguage?.second
            ?: trackGroups.findGroupByLanguage(getAppLanguageIso3())
            // 4) Preferred languages (fallback list)
            ?: otherPreferredISO3Languages?.let {
                // Reached only when there is neither a chosen group nor an app-language group. The
                // list order sets the priority.
                trackGroups.findGroupByLanguages(it)
            }
    }

    /**
     * Current app language converted into a track language.
     */
    private fun getAppLanguageIso3(): String {
        // Reads the locale at call time, so a later language change applies to the next selection.
        return appLocale.value.iso3Language.toTrackLanguage()
    }

    /**
     * Read saved preferred language from this member.
     */
    private fun getLanguageForCurrentMember(list: List<TrackPerMemberData>): String? {
        // Returns null when the current member has no saved entry.
        return list.find { it.memberId == sharedPrefs.getCurrentMemberId() }?.trackLanguage
    }

    /**
     * Returns a copy of [initialList] with the track language of the current member
     * taken from the new [Tracks.Group] selection.
     */
    private fun updateMemberTracks(
        track: Tracks.Group?,
        initialList: List<TrackPerMemberData>
    ): MutableList<TrackPerMemberData> {
        // Works on a copy, so the list passed in is never changed.
        val trackList = ArrayList(initialList)
        val trackLanguage = track?.mediaTrackGroup?.getFormat(0)?.getLanguage()
        // Placeholder languages keep the previous choice. A null language, such as a null track,
        // is still stored and overwrites the member's entry.
        if (trackLanguage != null && normalizeLanguage(trackLanguage) == null) {
            return trackList
        }

        TrackPerMemberData(
            memberId = sharedPrefs.getCurrentMemberId(),
            trackLanguage = trackLanguage,
        ).let {
            // Keeps at most one entry per member, keyed by memberId.
            trackList.addOrReplace(it) { member -> member.memberId == it.memberId }
        }

        return trackList
    }

    /**
     * Normalizes a language string.
     * Returns null for unknown or placeholder languages.
     */
    private fun normalizeLanguage(language: String): String? {
        // Whitespace is removed only for the comparison, so " und" counts as a placeholder. Other
        // input is returned unchanged.
        return when (language.replace("\\s".toRegex(), "")) {
            "mis", "und", "mul", "qaa" -> null
            else -> language
        }
    }

    // -----------------------------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------------------------

    /**
     * Choose an audio [Tracks.Group] for the current member.
     */
    fun selectAudioGroup(
        trackGroups: List<Tracks.Group>,
        userSetLanguage: Pair<String, Tracks.Group>?,
    ): Tracks.Group? = findTrackGroup(
        trackGroups,
        userSetLanguage = userSetLanguage,
        otherPreferredISO3Languages = sharedPrefs.preferredLanguages,
        preferredUserTrack = getLanguageForCurrentMember(sharedPrefs.audioTracksPerMember)
    )

    /**
     * Choose a subtitle / text [Tracks.Group] for the current member.
     */
    fun selectSubtitleGroup(
        audioLanguage: String?,
        textGroups: List<Tracks.Group>,
        userSetLanguage: Pair<String, Tracks.Group>?,
    ): Tracks.Group? {
        val preferredSubtitleLanguage = getLanguageForCurrentMember(sharedPrefs.subtitleTracksPerMember)

        // The cases are checked in order, and the first match wins.
        return when {
            // No subtitles available
            textGroups.isEmpty() -> null

            // Audio matches the selected or app language, or subtitles are disabled:
            // use the member's saved subtitle language, else the explicitly selected track.
            audioLanguage == userSetLanguage?.first ||
                    audioLanguage == getAppLanguageIso3() ||
                    userSetLanguage?.first == "sg.ui.action.disabled" -> {
                // A saved subtitle language wins only if a text group in that language exists.
                // Otherwise the chosen group is used, which may be null.
                if (preferredSubtitleLanguage != null) {
                    preferredSubtitleLanguage.parseIso3()?.let { trackLanguage ->
                        val subtitlesForAppLanguage =
                            textGroups.findGroupByLanguage(trackLanguage)

                        if (subtitlesForAppLanguage != null) {
                            return subtitlesForAppLanguage
                        }
                    }
                }
                userSetLanguage?.second
            }

            else -> {
                // Step 4 is skipped here because no preferred-language list is passed.
                val track = findTrackGroup(
                    textGroups,
                    userSetLanguage = userSetLanguage,
                    preferredUserTrack = preferredSubtitleLanguage
                )

                // A failure leaves format null. Null then counts as differing from audioLanguage
                // unless audioLanguage is also null.
                val format = try {
                    track?.mediaTrackGroup?.getFormat(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // Skip subtitles in the audio language unless the member chose that language
                if (format?.getLanguage() != audioLanguage || preferredSubtitleLanguage == audioLanguage) track else null
            }
        }
    }

    /**
     * Save the chosen audio [Tracks.Group] for the current member.
     */
    fun saveAudioTrack(audioTrack: Tracks.Group?) {
        // The whole updated list is written back to preferences.
        sharedPrefs.audioTracksPerMember = updateMemberTracks(audioTrack, sharedPrefs.audioTracksPerMember)
    }

    /**
     * Save the chosen subtitle / text [Tracks.Group] for the current member.
     */
    fun saveTextTrack(textTrack: Tracks.Group?) {
        // The whole updated list is written back to preferences.
        sharedPrefs.subtitleTracksPerMember = updateMemberTracks(textTrack, sharedPrefs.subtitleTracksPerMember)
    }
}
