/*
 * Each public method passes its arguments to TvApiService inside the private call helper. Callers
 * therefore branch on SuccessResult or ErrorResult instead of catching exceptions, while coroutine
 * cancellation is still rethrown.
 */
package app.api

import app.norvator.tv.norvator.model.Favourites
import app.norvator.tv.norvator.model.player.BlackoutResponse
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfoResponse
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse
import app.prefs.AppPreferences
import kotlinx.coroutines.CancellationException

/**
 * The player screen's calls to the TV API. Every call gives a [Result]: the body, or the failure
 * (an empty body counts as a failure). A play request is not sent without a session token.
 */
class PlayerTransaction internal constructor(
    private val api: TvApiService,
    private val sharedPrefs: AppPreferences
) {

    suspend fun listAssets(query: String, from: String? = null, limit: Int? = null, until: String? = null,
                           asset: String? = null, sort: String? = null): Result<AssetListResponse> =
        call { api.listAssets(query, from, limit, until, asset, sort) }

    /** What is on now on the given channels. */
    suspend fun fetchCurrentSchedule(channelIds: List<String>): Result<EpgScheduleResponse> =
        call { api.getCurrentSchedule(channelIds.joinToString(",")) }

    suspend fun fetchNextBingeWatch(assetId: String, playlist: String): Result<BingeWatchInfoResponse> =
        call { api.getNextBingeWatch(assetId, playlist) }

    suspend fun fetchAsset(assetId: String): Result<ShortAssetResponse> = call { api.getAsset(assetId) }

    suspend fun fetchBlackout(assetId: String): Result<BlackoutResponse> = call { api.getBlackouts(assetId) }

    suspend fun requestMediaUrl(assetId: String, parameters: MediaParametersRequest): Result<MediaUrl> {
        // A null or whitespace-only token counts as missing. The failure names the asset, and the
        // service is never called.
        if (sharedPrefs.getSessionToken().isNullOrBlank()) {
            return ErrorResult(IllegalStateException("No session: play request for $assetId not sent"))
        }
        return call { api.requestMediaUrl(assetId, parameters) }
    }

    suspend fun fetchFavourites(): Result<Favourites> = call { api.getFavourites() }

    /**
     * Because the helper is inline, block can call the suspending service methods from the
     * caller's coroutine. A null return becomes an ErrorResult, which is why T is bound to Any.
     */
    private inline fun <T : Any> call(block: () -> T?): Result<T> = try {
        block()?.let { SuccessResult(it) } ?: ErrorResult(IllegalStateException("Empty response"))
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the coroutine still stops it. Without this, the Exception
        // branch below would turn the cancellation into an ErrorResult.
        throw e
    } catch (e: Exception) {
        // Any other Exception, such as one thrown by the service, becomes an ErrorResult. Errors
        // are not caught and still propagate.
        ErrorResult(e)
    }
}
