package offline

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.details.view.QualitySelection
import download.DownloadProgressEvent
import download.DownloadStateEvent
import tv.norvator.download_to_go.DownloadEngine
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/**
 * The offline-download step of the details page, over the download engine; it publishes the
 * download's new state and progress to the app's download events.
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
