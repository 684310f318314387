package app.di.downloads

/**
 * Told by the playback timer when the allowed playing time (e.g. end of a broadcast or of the
 * stop-marker countdown) has run out.
 */
interface PlayerTimerListener {
    fun stopTimer()
}
