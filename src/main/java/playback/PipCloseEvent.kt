package playback

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Announces that the picture-in-picture player window was closed, with the id of the asset it
 * was playing, so the player lets go of it and screens showing that asset can refresh its resume
 * point.
 */
class PipCloseEvent {
    private val events = MutableSharedFlow<String>(extraBufferCapacity = 1)

    val closedAssets: SharedFlow<String> = events.asSharedFlow()

    fun notifyClosed(assetId: String) {
        events.tryEmit(assetId)
    }
}
