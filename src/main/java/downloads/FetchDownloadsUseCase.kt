package downloads

import app.prefs.AppPreferences

/**
 * The assets stored on this device for offline viewing: their ids with the local address of the
 * stored stream.
 */
class FetchDownloadsUseCase(private val sharedPrefs: AppPreferences) {

    operator fun invoke(): Map<String, String> = sharedPrefs.getOfflineAssetIds()

    /** Whether the asset [assetId] is stored on the device. */
    fun isDownloaded(assetId: String): Boolean = assetId in invoke()
}
