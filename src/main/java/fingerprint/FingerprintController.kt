package fingerprint

import app.prefs.AppPreferences
import kotlin.random.Random

/**
 * The on-screen viewer mark shown over protected playback: the device id, at a different spot of
 * the picture each time so it cannot be cropped away.
 */
class FingerprintController(
    private val sharedPrefs: AppPreferences,
    private val random: Random = Random.Default,
) {
    /** Where and what to show; [x] and [y] are fractions (0..1) of the player's width and height. */
    data class Mark(val text: String, val x: Float, val y: Float)

    /** A new mark, or null when the device has no id yet (nothing to show). */
    fun nextMark(): Mark? {
        val id = sharedPrefs.deviceId.takeIf { it.isNotBlank() } ?: return null
        return Mark(id, MARGIN + random.nextFloat() * (1f - 2 * MARGIN), MARGIN + random.nextFloat() * (1f - 2 * MARGIN))
    }

    companion object {
        /** Marks stay this far (fraction of the size) from the edges. */
        const val MARGIN = 0.1f

        /** How long one mark stays before it moves. */
        const val INTERVAL_MS = 5 * 60 * 1000L
    }
}
