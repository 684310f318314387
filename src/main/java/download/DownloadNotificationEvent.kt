package download

import events.Flow2
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/** A download that reached a state the user is told about (finished or failed): asset id and state. */
class DownloadNotificationEvent : Flow2<Pair<String, DownloadState>>() {
    /** Sends the event when [state] is one the user is notified of; true when it was sent. */
    fun notifyIfNeeded(assetId: String, state: DownloadState): Boolean =
        (state == DownloadState.COMPLETED || state == DownloadState.FAILED) && tryEmit(assetId to state)
}
