package app.playback

import app.prefs.AppPreferences

/**
 * Whether playback may start at all: only with a stored session, since every stream request
 * carries the session token.
 */
class CanPlayAsset(private val sharedPrefs: AppPreferences) {
    operator fun invoke(): Boolean = sharedPrefs.hasCachedSession()
}
