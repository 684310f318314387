package download

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Progress of the running downloads: download id -> percent (0..100). Collectors get the whole
 * map on every change; finished or removed downloads leave the map.
 */
class DownloadProgressEvent : Flow<Map<String, Int>> {

    private val progress = MutableStateFlow<Map<String, Int>>(emptyMap())

    val current: Map<String, Int> get() = progress.value

    fun updateProgress(downloadId: String, percent: Int) {
        val clamped = percent.coerceIn(0, 100)
        progress.update { it + (downloadId to clamped) }
    }

    fun remove(downloadId: String) {
        progress.update { it - downloadId }
    }

    fun clear() {
        progress.value = emptyMap()
    }

    override suspend fun collect(collector: FlowCollector<Map<String, Int>>) {
        progress.collect(collector)
    }
}
