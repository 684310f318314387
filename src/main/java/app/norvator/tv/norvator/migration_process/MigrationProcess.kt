package app.norvator.tv.norvator.migration_process

import android.app.Application
import android.content.Context
import app.prefs.AppPreferences

/**
 * Decides when the rebranding announcement is shown. Each phase is announced once, to a user
 * with a session, after the phase's delay has passed since the app first saw it.
 */
class MigrationProcess(
    private val sharedPrefs: AppPreferences,
    private val rebrandingEvent: RebrandingEvent,
    application: Application
) {
    private val store = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The rebrand to announce now, or null when there is none, it was announced already, no
     * user is logged in or its delay is still running.
     */
    fun pendingRebrand(now: Long = System.currentTimeMillis()): RebrandingEvent.Rebrand? {
        val rebrand = rebrandingEvent.current ?: return null
        val phase = rebrand.phase ?: return null
        if (!rebrand.enabled || sharedPrefs.getSessionToken().isNullOrBlank()) return null
        if (store.getString(KEY_ANNOUNCED_PHASE, null) == phase) return null
        val firstSeen = firstSeen(phase, now)
        return rebrand.takeIf { now - firstSeen >= rebrand.delayMs }
    }

    /** Records that [rebrand] was announced, so the same phase is not shown again. */
    fun markAnnounced(rebrand: RebrandingEvent.Rebrand) {
        store.edit().putString(KEY_ANNOUNCED_PHASE, rebrand.phase).apply()
    }

    private fun firstSeen(phase: String, now: Long): Long {
        if (store.getString(KEY_SEEN_PHASE, null) != phase) {
            store.edit().putString(KEY_SEEN_PHASE, phase).putLong(KEY_SEEN_AT, now).apply()
            return now
        }
        return store.getLong(KEY_SEEN_AT, now)
    }

    companion object {
        private const val PREFS_NAME = "migration_process"
        private const val KEY_ANNOUNCED_PHASE = "announced_phase"
        private const val KEY_SEEN_PHASE = "seen_phase"
        private const val KEY_SEEN_AT = "seen_at"
    }
}
