/*
 * Narrows a shared stream of per-download progress maps to one download's percentage.
 * trackDownload starts a collector in viewModelScope that reads the id from each map and re-emits
 * it, skipping maps without that id.
 */
package app.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import download.DownloadProgressEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class DownloadProgressViewModel(private val downloadProgressEvent: DownloadProgressEvent) :
    ViewModel() {
    /**
     * No replay or buffer, so a percentage emitted while nobody collects downloadingPercentage is
     * dropped.
     */
    private val _downloadingPercentage = MutableSharedFlow<Int>()
    val downloadingPercentage: Flow<Int> = _downloadingPercentage

    fun trackDownload(downloadId: String) {
        viewModelScope.launch {
            downloadProgressEvent.collect { downloadProgressMap ->
                downloadProgressMap[downloadId]?.let { percentage ->
                    _downloadingPercentage.emit(percentage)
                }
            }
        }
    }

}
