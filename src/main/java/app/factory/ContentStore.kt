package app.factory

import android.util.Log
import app.di.tv.CoroutineRunner
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.presenter.factory.DataMapper
import app.stopmarker.Transaction
import app.translations.NewTranslationsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import messaging.MessageQueue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The programme guide (EPG) per channel and day. Days are fetched on demand and kept until the
 * message queue announces a guide change or new translations arrive (titles may change
 * language).
 */
class ContentStore(
    private val transaction: Transaction,
    private val bouquetController: MsqBouquetController,
    private val queue: MessageQueue,
    private val contentProdService: DataMapper,
    private val scope: CoroutineScope,
    private val newTranslationsEvent: NewTranslationsEvent
) {
    private val mutex = Mutex()
    private val guide = HashMap<Pair<String, String>, List<ShortEpg>>()

    init {
        queue.subscribe(NotifySource.EPG)
            .onEach { clear() }
            .catch { Log.w(TAG, "guide notifications stopped", it) }
            .launchIn(scope)
        newTranslationsEvent.updates
            .onEach { clear() }
            .launchIn(scope)
    }

    suspend fun clear() {
        mutex.withLock { guide.clear() }
    }

    /** The programmes of [channelId] on the day holding [timeMillis], sorted by start. */
    suspend fun getEpg(channelId: String, timeMillis: Long = System.currentTimeMillis()): List<ShortEpg> {
        val day = dayOf(timeMillis)
        mutex.withLock { guide[channelId to day] }?.let { return it }
        val fetched = CoroutineRunner.call { transaction.fetchEpg(channelId, day) }.data ?: return emptyList()
        val sorted = fetched.sortedBy { it.startTime }
        mutex.withLock { guide[channelId to day] = sorted }
        return sorted
    }

    /** What runs on [channelId] at [timeMillis], null when the guide has nothing then. */
    suspend fun getCurrentProgramme(channelId: String, timeMillis: Long = System.currentTimeMillis()): ShortEpg? =
        getEpg(channelId, timeMillis).firstOrNull { timeMillis >= it.startTime && timeMillis < it.endTime }

    /** The current programme of every channel of the bouquet, by channel id. */
    suspend fun getNowOnAllChannels(timeMillis: Long = System.currentTimeMillis()): Map<String, ShortEpg> =
        bouquetController.getChannels().mapNotNull { channel ->
            getCurrentProgramme(channel.id, timeMillis)?.let { channel.id to it }
        }.toMap()

    private fun dayOf(timeMillis: Long): String {
        val format = SimpleDateFormat(DAY_FORMAT, Locale.US)
        return format.format(Date(timeMillis))
    }

    companion object {
        private const val TAG = "MsqEpg"
        private const val DAY_FORMAT = "yyyy-MM-dd"
    }
}
