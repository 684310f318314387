/*
 * Helpers for network recording: one broadcasts a refresh request, the others decide which
 * recording type applies from stored preferences.
 */
package npvr

import android.content.Intent
import app.prefs.AppPreferences
import app.prefs.BroadcastIntentMap
import flavor.FlavorConstants

object NpvrHelper {
    @JvmStatic
    fun sendRefreshNpvr(broadcastIntentMap: BroadcastIntentMap) {
        // postValue allows calls from any thread; the empty Intent only signals observers of that
        // key.
        broadcastIntentMap.getLiveData("app.norvator.tv.norvator.npvr.NpvrManager.RefreshNpvr").postValue(Intent())
    }

    fun resolveRecordingType(sharedPrefs: AppPreferences): RecordingType {
        val preferredRecordingType: RecordingType = sharedPrefs.getRecordingType()
        val supportedRecordingTypes: List<RecordingType> = sharedPrefs.getSupportedRecordingTypes()

        // An empty support list gives NONE, and an unsupported preference falls back to the first
        // supported type, e.g. preferred NONE with supported [NPVR] yields NPVR.
        return if (supportedRecordingTypes.isEmpty()) {
            RecordingType.NONE
        } else if (preferredRecordingType !in supportedRecordingTypes) {
            supportedRecordingTypes[0]
        } else {
            preferredRecordingType
        }
    }

    fun isNpvrEnabled(flavorConstants: FlavorConstants, sharedPrefs: AppPreferences): Boolean {
        return flavorConstants.isNpvrSupported() && resolveRecordingType(sharedPrefs) == RecordingType.NPVR
    }
}
