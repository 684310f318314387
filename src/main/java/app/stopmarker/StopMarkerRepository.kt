/*
 * Wraps the stop-marker web API so that each call runs through CoroutineRunner.runRequest and is
 * returned as a Result. The save and update calls post on markersEvent once the API call returns,
 * which lets listeners know the markers have changed. The read calls and removeAssets post
 * nothing. For updates, featureLevel chooses between the plain save call and the batch update
 * call.
 */
package app.stopmarker

import app.di.tv.CoroutineRunner
import app.events.EventEmitter
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdate
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdateResponse
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerWithId
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import app.tvapi.WebRequestClient

class StopMarkerRepository(
    private val webRequest: WebRequestClient,
    private val featureLevel: Int,
    private val markersEvent: EventEmitter<Unit>,
) : TvapiStopMarkerTransaction {

    override suspend fun saveStopMarker(
        assetId: String,
        stopMarker: ShortStopMarker,
    ): Result<ShortStopMarker> =
        CoroutineRunner.runRequest {
            // The event is posted inside the request block, so it is posted only if the save call
            // returns without throwing.
            webRequest.stopMarkerApi().saveStopMarker(assetId, stopMarker).also { markersEvent.post(Unit) }
        }

    override suspend fun getUserStopMarkers(): Result<UserStopMarkers> =
        CoroutineRunner.runRequest {
            webRequest.stopMarkerApi().getStopMarkers()
        }

    override suspend fun getStopMarker(assetId: String): Result<ShortStopMarker> =
        CoroutineRunner.runRequest {
            webRequest.stopMarkerApi().getStopMarker(assetId)
        }

    override suspend fun removeAssets(assetsToBeRemoved: List<ShortAsset>): Result<StopMarkerUpdateResponse> =
        CoroutineRunner.runRequest {
            // Unlike saving or updating, removing assets posts no markers event.
            webRequest.stopMarkerApi().removeAssets(assetsToBeRemoved)
        }

    override suspend fun updateStopMarker(
        assetId: String,
        stopMarker: ShortStopMarker,
    ): Result<ShortStopMarker> = CoroutineRunner.runRequest {
        val api = webRequest.stopMarkerApi()
        // Feature level 0 saves the marker directly; higher levels go through the update call.
        val created = if (featureLevel < 1) {
            api.saveStopMarker(assetId, stopMarker)
        } else {
            // Only the created field of the update response is returned, so callers get a
            // ShortStopMarker from either branch.
            api.updateStopMarkers(
                StopMarkerUpdate(
                    updated = StopMarkerWithId(assetId, stopMarker),
                ),
            ).created
        }
        // Posted for both branches, but only after the chosen API call has returned.
        markersEvent.post(Unit)
        created
    }
}
