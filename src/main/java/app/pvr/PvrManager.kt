package app.pvr

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import npvr.NpvrManager

/**
 * Recording operations for the screens; network recordings go through NpvrManager.
 */
class PvrManager(private val npvrManager: NpvrManager) {

    /** Deletes the recordings one after the other; returns the assets whose deletion failed. */
    suspend fun deleteRecordings(assets: List<ShortAsset>): List<ShortAsset> =
        assets.filter { asset -> npvrManager.deleteRecording(asset).get() == null }

    suspend fun deleteRecording(asset: ShortAsset): Result<Unit> = npvrManager.deleteRecording(asset)
}
