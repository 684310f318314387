package app.factory

import android.util.Log
import app.cache.CacheCleaner
import app.di.tv.CoroutineRunner
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.prefs.AppPreferences
import app.stopmarker.Transaction
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import messaging.MessageQueue

/**
 * The channel list (bouquet) of the account. It is loaded lazily, kept for [CACHE_MILLIS], put
 * in the user's channel order, and dropped when the message queue announces a bouquet change,
 * when the entitlements change (other channels may be allowed) or when the channel cache is
 * cleared.
 */
class MsqBouquetController(
    private val transaction: Transaction,
    private val queue: MessageQueue,
    private val entitlementsController: EntitlementsController,
    private val scope: CoroutineScope,
    private val prefs: AppPreferences,
    private val dispatcher: CoroutineDispatcher,
    cacheCleaner: CacheCleaner
) {
    private val mutex = Mutex()
    private var channels: Expirable<List<ShortChannel>> = Expirable()

    init {
        cacheCleaner.register(CacheType.Channels) { expire() }
        queue.subscribe(NotifySource.BOUQUET)
            .onEach { expire() }
            .catch { Log.w(TAG, "bouquet notifications stopped", it) }
            .launchIn(scope)
        // The first value is the current set; only later changes invalidate the list.
        entitlementsController.entitlements
            .drop(1)
            .onEach { expire() }
            .flowOn(dispatcher)
            .launchIn(scope)
    }

    fun expire() {
        channels.expireNow()
    }

    /** The channels in display order; an empty list when they cannot be loaded. */
    suspend fun getChannels(): List<ShortChannel> = mutex.withLock {
        channels.value ?: run {
            val fetched = CoroutineRunner.call { transaction.fetchBouquet() }.data
            if (fetched == null) {
                emptyList()
            } else {
                val ordered = applyUserOrder(fetched)
                channels = ordered.expireIn(CACHE_MILLIS)
                ordered
            }
        }
    }

    suspend fun getChannelById(channelId: String): ShortChannel? = getChannels().firstOrNull { it.id == channelId }

    /** Matches the title ignoring case and surrounding blanks. */
    suspend fun getChannelByName(channelName: String): ShortChannel? {
        val wanted = channelName.trim()
        return getChannels().firstOrNull { it.title?.trim().equals(wanted, ignoreCase = true) }
    }

    /** The channel after [channelId], wrapping from the last to the first. */
    suspend fun getNextChannel(channelId: String): ShortChannel? = neighbour(channelId, 1)

    /** The channel before [channelId], wrapping from the first to the last. */
    suspend fun getPreviousChannel(channelId: String): ShortChannel? = neighbour(channelId, -1)

    private suspend fun neighbour(channelId: String, step: Int): ShortChannel? {
        val list = getChannels()
        if (list.isEmpty()) return null
        val index = list.indexOfFirst { it.id == channelId }
        if (index < 0) return list.first()
        return list[Math.floorMod(index + step, list.size)]
    }

    /**
     * The stored order lists channel numbers; numbered channels found there come first in that
     * order, the rest follow in server order.
     */
    private fun applyUserOrder(list: List<ShortChannel>): List<ShortChannel> {
        val order = prefs.getChannelOrder()
        if (order.isEmpty()) return list
        val position = order.withIndex().associate { it.value to it.index }
        return list.withIndex()
            .sortedWith(compareBy({ position[it.value.number] ?: Int.MAX_VALUE }, { it.index }))
            .map { it.value }
    }

    companion object {
        private const val TAG = "MsqBouquet"
        private const val CACHE_MILLIS = 60 * 60 * 1000L
    }
}
