package app.factory

import android.util.Log
import app.cache.CacheCleaner
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import app.prefs.AppPreferences
import app.stopmarker.TvapiStopMarkerTransaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import messaging.MessageQueue

/**
 * Stop markers (resume positions) of the user. Writes go to the TV API and are mirrored in a
 * local copy of the user's markers, which is dropped when the message queue announces a change
 * made elsewhere or when the stop-marker cache is cleared.
 */
class MarkersController(
    private val stopMarkerTransaction: TvapiStopMarkerTransaction,
    private val queue: MessageQueue,
    private val scope: CoroutineScope,
    private val prefs: AppPreferences,
    cacheCleaner: CacheCleaner
) {
    private val mutex = Mutex()
    private var userMarkers: Expirable<Map<String, ShortStopMarker>> = Expirable()

    init {
        cacheCleaner.register(CacheType.StopMarkers) { userMarkers.expireNow() }
        queue.subscribe(NotifySource.STOP_MARKERS)
            .onEach { userMarkers.expireNow() }
            .catch { Log.w(TAG, "stop-marker notifications stopped", it) }
            .launchIn(scope)
    }

    /** The marker of [assetId], from the local copy when it is still valid. */
    suspend fun getStopMarker(assetId: String): ShortStopMarker? = loadMarkers()[assetId]
        ?: stopMarkerTransaction.getStopMarker(assetId).data

    /** Creates the marker; returns it as stored, or null when the request failed. */
    suspend fun addStopMarker(assetId: String, stopMarker: ShortStopMarker): ShortStopMarker? =
        stopMarkerTransaction.saveStopMarker(assetId, stopMarker).data?.also { remember(assetId, it) }

    suspend fun updateStopMarker(assetId: String, stopMarker: ShortStopMarker): ShortStopMarker? =
        stopMarkerTransaction.updateStopMarker(assetId, stopMarker).data?.also { remember(assetId, it) }

    /** Removes the markers of [assets]; true when the server confirmed. */
    suspend fun deleteMarkers(assets: List<ShortAsset>): Boolean {
        if (assets.isEmpty()) return true
        val response = stopMarkerTransaction.removeAssets(assets).data ?: return false
        val removed = response.removed.toSet().ifEmpty { assets.map { it.id }.toSet() }
        mutex.withLock { userMarkers = userMarkers.mutate { markers -> markers - removed } }
        return true
    }

    private suspend fun loadMarkers(): Map<String, ShortStopMarker> = mutex.withLock {
        userMarkers.value ?: run {
            val fetched: UserStopMarkers = stopMarkerTransaction.getUserStopMarkers().data ?: return@withLock emptyMap()
            val map = fetched.markers.associate { it.assetId to it.marker }
            userMarkers = map.expireIn(CACHE_MILLIS)
            map
        }
    }

    private suspend fun remember(assetId: String, marker: ShortStopMarker) {
        mutex.withLock { userMarkers = userMarkers.mutate { it + (assetId to marker) } }
    }

    companion object {
        private const val TAG = "MsqMarkers"
        private const val CACHE_MILLIS = 15 * 60 * 1000L
    }
}
