/*
 * The view model exposes two read-only state flows, fed only through its setters; collectors see
 * the latest list and the latest channel id.
 */
package favourites

import androidx.lifecycle.ViewModel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow as FlowState
import kotlinx.coroutines.flow.asStateFlow

/**
 * State behind the live-TV channel strip: the channels to list and the one being watched.
 */
open class LogInUseCase : ViewModel() {

    private val _channels = MutableStateFlow<List<ShortChannel>>(emptyList())
    /**
     * asStateFlow keeps callers from writing; only setChannels changes the list.
     */
    val channels: FlowState<List<ShortChannel>> = _channels.asStateFlow()

    private val _currentChannelId = MutableStateFlow<String?>(null)
    val currentChannelId: FlowState<String?> = _currentChannelId.asStateFlow()

    fun setChannels(channels: List<ShortChannel>) {
        _channels.value = channels
    }

    fun setCurrentChannel(channelId: String?) {
        _currentChannelId.value = channelId
    }

    /**
     * Returns -1 when the id is not in the current list, including before setChannels is called.
     */
    fun indexOfChannel(channelId: String): Int = _channels.value.indexOfFirst { it.id == channelId }
}
