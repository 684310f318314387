package app.favourites

import app.di3.Translator
import app.factory.ContentStore
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.prefs.AppPreferences
import app.prefs.SharedPrefs
import app.stopmarker.Transaction
import app.translations.NewTranslationsEvent
import flavor.FlavorConstants
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps the live-TV collection ([livetvCollection]) in step: the channels of the bouquet with
 * the user's favourite channels first, and what is on now on each of them. It is loaded again
 * when the app comes back to the foreground and when new translations arrive (the row title and
 * programme texts change language). Nothing is loaded while there is no active session.
 */
class EpgSync(
    private val tvApiTransaction: Transaction,
    private val epgController: ContentStore,
    private val livetvCollection: String,
    private val translator: Translator,
    private val processResumedEvent: Flow<Unit>,
    private val sharedPrefs: SharedPrefs,
    private val favouritesManager: FavouritesManager,
    private val mainDispatcher: CoroutineDispatcher,
    private val newTranslationsEvent: NewTranslationsEvent,
    private val flavorConstants: FlavorConstants,
) {

    /** One loaded state of the live-TV collection. */
    data class LiveTv(
        val collectionId: String,
        val title: String,
        val channels: List<ShortChannel>,
        val nowOn: Map<String, ShortEpg>,
    )

    private val state = MutableStateFlow<LiveTv?>(null)

    /** The last loaded live-TV collection, null before the first load. */
    val liveTv: StateFlow<LiveTv?> = state.asStateFlow()

    /** Loads now and again on every resume or translations update, until [scope] ends. */
    fun start(scope: CoroutineScope): Job = scope.launch(mainDispatcher) {
        sync()
        merge(processResumedEvent, newTranslationsEvent.updates).collect { sync() }
    }

    /** Loads the collection once; the new state, or null when there is no session or it failed. */
    suspend fun sync(): LiveTv? {
        // The signed-in session (the graph's SharedPrefs are the AppPreferences), not the analytics one.
        if ((sharedPrefs as? AppPreferences)?.hasCachedSession() != true) return null
        val loaded = try {
            load()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return null
        }
        withContext(mainDispatcher) { state.value = loaded }
        return loaded
    }

    private suspend fun load(): LiveTv {
        val favourites = favouritesManager.refresh().let { (it as? SuccessResult)?.data }
            ?: favouritesManager.favouriteIds.value
        // Favourite channels first, each group in bouquet order.
        val channels = tvApiTransaction.fetchBouquet().sortedBy { if (favourites.contains(it.id)) 0 else 1 }
        // The guide is read afresh: a translations update changes the programme texts.
        epgController.clear()
        val nowOn = epgController.getNowOnAllChannels()
        return LiveTv(livetvCollection, translator.translate(KEY_LIVE_TV_TITLE), channels, nowOn)
    }

    companion object {
        const val KEY_LIVE_TV_TITLE = "sg.ui.livetv"
    }
}
