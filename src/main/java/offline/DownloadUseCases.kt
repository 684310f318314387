package offline

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.details.view.QualitySelection
import download.DownloadNotificationEvent
import download.DownloadProgressEvent
import download.DownloadStateEvent
import tv.norvator.download_to_go.DownloadEngine
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/**
 * The offline-download steps of the details page and the downloads list, over the download engine;
 * each step publishes the download's new state (and progress) to the app's download events.
 */
private fun DownloadStateEvent.publish(download: DownloadEngine.Download?, progress: DownloadProgressEvent? = null) {
    download ?: return
    update(download.assetId, download.state)
    progress?.updateProgress(download.assetId, download.percent)
}

/** Starts the download of an asset at the quality the user picked. */
class DownloadStreamUseCase(
    private val engine: DownloadEngine,
    private val states: DownloadStateEvent,
    private val progress: DownloadProgressEvent
) {
    operator fun invoke(asset: ShortAsset, quality: QualitySelection): DownloadState {
        val download = engine.start(asset.id, quality.bitrate)
        states.publish(download, progress)
        return download.state
    }
}

class PauseDownloadUseCase(private val engine: DownloadEngine, private val states: DownloadStateEvent) {
    /** The download's state afterwards, null when [assetId] is not downloaded. */
    operator fun invoke(assetId: String): DownloadState? = engine.pause(assetId).also { states.publish(it) }?.state
}

class ResumeDownloadUseCase(private val engine: DownloadEngine, private val states: DownloadStateEvent) {
    operator fun invoke(assetId: String): DownloadState? = engine.resume(assetId).also { states.publish(it) }?.state
}

class RemoveDownloadUseCase(private val engine: DownloadEngine, private val states: DownloadStateEvent) {
    /** True when there was a download to remove. */
    operator fun invoke(assetId: String): Boolean = engine.remove(assetId).also { if (it) states.remove(assetId) }
}

/** Extends the playback licence of a downloaded asset; the new end (epoch ms), null when not downloaded. */
class RenewLicenseUseCase(private val engine: DownloadEngine) {
    operator fun invoke(assetId: String): Long? = engine.renewLicense(assetId)?.licenseUntil
}

/**
 * The device's downloads, newest licence first; reports each finished or failed one once through
 * the notification event.
 */
class FetchDownloadsUseCase(
    private val engine: DownloadEngine,
    private val notifications: DownloadNotificationEvent
) {
    private val notified = mutableSetOf<Pair<String, DownloadState>>()

    operator fun invoke(): List<DownloadEngine.Download> = engine.all.value.values
        .sortedByDescending { it.licenseUntil }
        .onEach { d -> if (notified.add(d.assetId to d.state)) notifications.notifyIfNeeded(d.assetId, d.state) }
}
