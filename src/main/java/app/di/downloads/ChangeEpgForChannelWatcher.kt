package app.di.downloads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.api.PlayerTransaction
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.player.ui.PlayerActivity
import core.ProcessResumedState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Keeps the programme now on air on the live channel being watched: it is loaded when watching
 * starts, again when it ends, and again whenever the app comes back to the foreground (the
 * programme may have changed meanwhile). The player screen shows [currentProgramme]. Watching
 * stops with [stop] or when the screen is destroyed.
 */
class ChangeEpgForChannelWatcher(
    private val playerActivity: PlayerActivity,
    private val playerTransaction: PlayerTransaction,
    private val scope: CoroutineScope,
    private val processResumedState: ProcessResumedState
) {
    private val _currentProgramme = MutableStateFlow<ShortEpg?>(null)
    val currentProgramme: StateFlow<ShortEpg?> = _currentProgramme.asStateFlow()

    private var watchJob: Job? = null
    private var resumeJob: Job? = null
    private var channelId: String? = null

    init {
        playerActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) stop()
        })
    }

    fun start(channelId: String) {
        this.channelId = channelId
        restart()
        resumeJob?.cancel()
        resumeJob = scope.launch {
            processResumedState.resumedEvents.collect { restart() }
        }
    }

    fun stop() {
        watchJob?.cancel()
        resumeJob?.cancel()
        watchJob = null
        resumeJob = null
        channelId = null
        _currentProgramme.value = null
    }

    private fun restart() {
        val id = channelId ?: return
        watchJob?.cancel()
        watchJob = scope.launch {
            while (isActive) {
                val now = System.currentTimeMillis()
                val programme = playerTransaction.fetchCurrentSchedule(listOf(id)).data
                    ?.programmesOf(id)
                    ?.filterIsInstance<ShortEpg>()
                    ?.firstOrNull { it.startTime <= now && now < it.endTime }
                _currentProgramme.value = programme
                delay(nextCheckDelay(programme, now))
            }
        }
    }

    companion object {
        private const val MIN_DELAY_MS = 5_000L
        private const val RETRY_DELAY_MS = 60_000L
        private const val END_MARGIN_MS = 1_000L

        /** Until just after the programme ends, or a retry later when none is known. */
        fun nextCheckDelay(programme: ShortEpg?, now: Long): Long =
            programme?.let { (it.endTime - now + END_MARGIN_MS).coerceAtLeast(MIN_DELAY_MS) } ?: RETRY_DELAY_MS
    }
}
