// Stand-in for the in-house download_to_go library's download engine (that library is not available).
package tv.norvator.download_to_go

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/**
 * Keeps the offline downloads of the device: which assets are saved (each in its own place under
 * [directory]), at what bitrate, how far each got and until when its licence lets it play. No media
 * is fetched: a started download is queued and advances only when [progress] is reported.
 */
class DownloadEngine(private val directory: File, private val clock: () -> Long = System::currentTimeMillis) {

    data class Download(
        val assetId: String,
        val bitrate: Int,
        val state: DownloadState,
        val percent: Int = 0,
        /** End of the playback licence (epoch ms). */
        val licenseUntil: Long,
        /** Where the stored copy is played from. */
        val localPath: String
    )

    private val downloads = MutableStateFlow<Map<String, Download>>(emptyMap())
    val all: StateFlow<Map<String, Download>> = downloads.asStateFlow()

    /** Queues [assetId]; a download already there keeps its state. */
    fun start(assetId: String, bitrate: Int): Download {
        downloads.update { it + (assetId to (it[assetId] ?: Download(assetId, bitrate, DownloadState.QUEUED, 0, clock() + LICENSE_MS, File(directory, "$assetId/index.m3u8").path))) }
        return downloads.value.getValue(assetId)
    }

    fun progress(assetId: String, percent: Int) = change(assetId) {
        val p = percent.coerceIn(0, 100)
        it.copy(percent = p, state = if (p == 100) DownloadState.COMPLETED else DownloadState.DOWNLOADING)
    }

    fun pause(assetId: String) = change(assetId) { if (it.state.isActive) it.copy(state = DownloadState.PAUSED) else it }

    fun resume(assetId: String) = change(assetId) { if (it.state == DownloadState.PAUSED) it.copy(state = DownloadState.QUEUED) else it }

    fun renewLicense(assetId: String) = change(assetId) { it.copy(licenseUntil = clock() + LICENSE_MS) }

    fun remove(assetId: String): Boolean {
        val had = assetId in downloads.value
        downloads.update { it - assetId }
        return had
    }

    private fun change(assetId: String, block: (Download) -> Download): Download? {
        downloads.update { map -> map[assetId]?.let { map + (assetId to block(it)) } ?: map }
        return downloads.value[assetId]
    }

    companion object {
        /** Licences of downloaded content last 30 days from the download or the last renewal. */
        const val LICENSE_MS = 30L * 24 * 60 * 60 * 1000
    }
}
