package download

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/** The state of each offline download by asset id; collectors get the whole map on every change. */
class DownloadStateEvent : Flow<Map<String, DownloadState>> {
    private val states = MutableStateFlow<Map<String, DownloadState>>(emptyMap())

    val current: Map<String, DownloadState> get() = states.value

    fun update(assetId: String, state: DownloadState) = states.update { it + (assetId to state) }

    fun remove(assetId: String) = states.update { it - assetId }

    override suspend fun collect(collector: FlowCollector<Map<String, DownloadState>>) = states.collect(collector)
}
