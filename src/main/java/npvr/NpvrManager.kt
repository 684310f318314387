package npvr

import app.api.NpvrApi
import app.di.tv.CoroutineRunner
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.prefs.BroadcastIntentMap
import retrofit2.HttpException

/**
 * Network-PVR operations. After a recording is removed, screens listening on REFRESH_NPVR are
 * told to reload their recording lists.
 */
class NpvrManager(
    private val api: NpvrApi,
    private val broadcastIntentMap: BroadcastIntentMap,
) {

    /** Deletes the recording of the asset; the refresh is posted only when the server agreed. */
    suspend fun deleteRecording(asset: ShortAsset): Result<Unit> {
        val result = CoroutineRunner.safeCall {
            val response = api.deleteRecording(asset.id)
            if (!response.isSuccessful) throw HttpException(response)
        }
        if (result.get() != null) notifyRecordingsChanged()
        return result
    }

    /** Tells recording screens to reload. */
    fun notifyRecordingsChanged() = NpvrHelper.sendRefreshNpvr(broadcastIntentMap)

    companion object {
        /** Key of the broadcast live data that signals changed recordings. */
        const val REFRESH_NPVR = "app.norvator.tv.norvator.npvr.NpvrManager.RefreshNpvr"
    }
}
