package app.di.downloads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.api.PlayerTransaction
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.player.ui.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * For a restarted (start-over) live programme: tells which programme of the channel the playing
 * position falls in, so the screen shows the next programme's details once playback passes the end
 * of the restarted one. The player reports its position (wall-clock time of the stream) with
 * [onStreamTime]; the channel's schedule is loaded again only when that time leaves the known
 * programmes.
 */
class ChangeEpgForRestartWatcher(
    private val playerActivity: PlayerActivity,
    private val playerTransaction: PlayerTransaction,
    private val scope: CoroutineScope
) {
    private val _programme = MutableStateFlow<ShortEpg?>(null)
    val programme: StateFlow<ShortEpg?> = _programme.asStateFlow()

    private var channelId: String? = null
    private var schedule: List<ShortEpg> = emptyList()
    private var loadJob: Job? = null

    init {
        playerActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) reset()
        })
    }

    /** Starts following [channelId], forgetting the schedule of any previous channel. */
    fun start(channelId: String) {
        if (this.channelId != channelId) {
            reset()
            this.channelId = channelId
        }
    }

    fun onStreamTime(streamTimeMs: Long) {
        val known = schedule.firstOrNull { it.startTime <= streamTimeMs && streamTimeMs < it.endTime }
        if (known != null) {
            if (_programme.value?.id != known.id) _programme.value = known
            return
        }
        val id = channelId ?: return
        if (loadJob?.isActive == true) return
        loadJob = scope.launch {
            val programmes = playerTransaction.fetchCurrentSchedule(listOf(id)).data
                ?.programmesOf(id)
                ?.filterIsInstance<ShortEpg>()
                ?.sortedBy { it.startTime }
            if (programmes != null && channelId == id) {
                schedule = programmes
                programmes.firstOrNull { it.startTime <= streamTimeMs && streamTimeMs < it.endTime }
                    ?.let { _programme.value = it }
            }
        }
    }

    fun reset() {
        loadJob?.cancel()
        loadJob = null
        channelId = null
        schedule = emptyList()
        _programme.value = null
    }
}
