// Stand-in for the in-house download_to_go library's download engine (that library is not available).
package tv.norvator.download_to_go

import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/**
 * Keeps the offline downloads of the device: which assets are saved (each in its own place under
 * [directory]), at what bitrate, how far each got and until when its licence lets it play. A
 * started download fetches the asset's stream (its address from [streamUrl]) with [client], off
 * the main thread, into its local copy and reports its progress as the bytes arrive; pausing stops
 * the transfer, resuming fetches the stream again from its start, removing also deletes the copy;
 * starting a failed download again starts it anew.
 */
class DownloadEngine(
    private val directory: File,
    private val client: OkHttpClient,
    private val streamUrl: suspend (assetId: String) -> String?,
    private val clock: () -> Long = System::currentTimeMillis
) {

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

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val transfers = ConcurrentHashMap<String, Job>()

    /** Queues [assetId] and starts its transfer; a download already there keeps its state, one that failed starts anew. */
    fun start(assetId: String, bitrate: Int): Download {
        val isNew = downloads.value[assetId]?.state.let { it == null || it == DownloadState.FAILED }
        downloads.update { it + (assetId to (it[assetId]?.takeUnless { isNew } ?: Download(assetId, bitrate, DownloadState.QUEUED, 0, clock() + LICENSE_MS, File(directory, "$assetId/index.m3u8").path))) }
        if (isNew) transfer(assetId)
        return downloads.value.getValue(assetId)
    }

    fun pause(assetId: String) = change(assetId) { if (it.state.isActive) it.copy(state = DownloadState.PAUSED) else it }
        .also { transfers.remove(assetId)?.cancel() }

    fun resume(assetId: String) = change(assetId) { if (it.state == DownloadState.PAUSED) it.copy(state = DownloadState.QUEUED) else it }
        ?.also { if (it.state == DownloadState.QUEUED && !transfers.containsKey(assetId)) transfer(assetId) }

    fun renewLicense(assetId: String) = change(assetId) { it.copy(licenseUntil = clock() + LICENSE_MS) }

    fun remove(assetId: String): Boolean {
        val had = assetId in downloads.value
        transfers.remove(assetId)?.cancel()
        downloads.update { it - assetId }
        File(directory, assetId).deleteRecursively()
        return had
    }

    /** Fetches the stream of [assetId] into its local copy; it ends COMPLETED, or FAILED when the fetch fails. */
    private fun transfer(assetId: String) {
        transfers[assetId] = scope.launch {
            val file = File(downloads.value[assetId]?.localPath ?: return@launch)
            try {
                val url = streamUrl(assetId) ?: throw IOException("no stream for $assetId")
                file.parentFile?.mkdirs()
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body?.takeIf { response.isSuccessful } ?: throw IOException("HTTP ${response.code} for $url")
                    val buffer = ByteArray(8192)
                    var received = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            while (true) {
                                val count = input.read(buffer).takeIf { it >= 0 } ?: break
                                ensureActive()
                                output.write(buffer, 0, count)
                                received += count
                                if (body.contentLength() > 0) progress(assetId, (received * 100 / body.contentLength()).toInt().coerceAtMost(99))
                            }
                        }
                    }
                }
                progress(assetId, 100)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                change(assetId) { if (it.state.isActive) it.copy(state = DownloadState.FAILED) else it }
            }
        }
    }

    /** Moves an active download to [percent]; at 100 it is complete. */
    private fun progress(assetId: String, percent: Int) = change(assetId) {
        if (!it.state.isActive) it
        else it.copy(percent = percent, state = if (percent == 100) DownloadState.COMPLETED else DownloadState.DOWNLOADING)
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
