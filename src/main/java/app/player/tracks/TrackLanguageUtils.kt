package app.player.tracks

import androidx.media3.common.Tracks
import app.media.getLanguage
import app.media.isDefault
import app.prefs.factory.toTrackLanguage

/**
 * Finds the most appropriate track group for a given ISO3 language code,
 * preferring a default track among the matches.
 */
fun List<Tracks.Group>.findGroupByLanguage(
    ISO3Language: String
): Tracks.Group? {
    val tracksData = ArrayList<Tracks.Group>()
    for (trackData in this) {
        // Only the first format of each group is compared. The argument is converted with
        // toTrackLanguage before the comparison.
        if (trackData.mediaTrackGroup.getFormat(0).getLanguage() == ISO3Language.toTrackLanguage()) {
            tracksData.add(trackData)
        }
    }
    return tracksData.takeIf { it.isNotEmpty() }
        ?.let {
            // Prefers a default track among the matches, otherwise the first match in list order.
            it.find { trackData -> trackData.isDefault() } ?: it.first()
        }
}

/**
 * Finds a track group matching any of the provided ISO3 languages.
 *
 * The languages are assumed to be ordered by priority.
 * The first matching track group is returned.
 * If no match is found, returns null.
 */
fun List<Tracks.Group>.findGroupByLanguages(
    ISO3Languages: List<String>
): Tracks.Group? {
    for (language in ISO3Languages) {
        // The first language with any match wins. An empty list yields null.
        findGroupByLanguage(language)?.let { return it }
    }
    return null
}
