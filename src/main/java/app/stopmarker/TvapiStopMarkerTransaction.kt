/*
 * Suspending stop-marker operations keyed by asset id, each answering with a Result rather than a
 * bare value. Saving and updating both take a ShortStopMarker and give one back. Bulk removal
 * takes whole ShortAsset objects and answers with a StopMarkerUpdateResponse.
 */
package app.stopmarker

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdateResponse
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers

/**
 * Resume points (stop markers) stored on the TVAPI.
 */
interface TvapiStopMarkerTransaction {

    suspend fun saveStopMarker(assetId: String, stopMarker: ShortStopMarker): Result<ShortStopMarker>

    suspend fun getUserStopMarkers(): Result<UserStopMarkers>

    suspend fun getStopMarker(assetId: String): Result<ShortStopMarker>

    suspend fun removeAssets(assetsToBeRemoved: List<ShortAsset>): Result<StopMarkerUpdateResponse>

    suspend fun updateStopMarker(assetId: String, stopMarker: ShortStopMarker): Result<ShortStopMarker>
}
