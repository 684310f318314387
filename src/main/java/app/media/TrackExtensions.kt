package app.media

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Tracks
import app.prefs.factory.toTrackLanguage

/**
 * Language of the format in track form (ISO 639-2/T, lower case), or null when the stream
 * carries no language tag.
 */
fun Format.getLanguage(): String? =
    language?.takeIf { it.isNotBlank() }?.toTrackLanguage()

/**
 * True when any track of the group is flagged as the stream's default selection.
 */
fun Tracks.Group.isDefault(): Boolean {
    for (i in 0 until length) {
        if (getTrackFormat(i).selectionFlags and C.SELECTION_FLAG_DEFAULT != 0) return true
    }
    return false
}
