package app.favourites

import app.api.PlayerTransaction
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The user's favourite assets, loaded from the TV API once and kept in memory; [refresh] loads
 * them again (e.g. after the app comes back or the member changes).
 */
class FavouritesManager(private val transaction: PlayerTransaction) {

    private val mutex = Mutex()
    private var loaded = false
    private val ids = MutableStateFlow<List<String>>(emptyList())

    /** Favourite asset ids in the order the user added them; empty until loaded. */
    val favouriteIds: StateFlow<List<String>> = ids.asStateFlow()

    /** The favourite asset ids, loaded on first use. */
    suspend fun getFavouriteIds(): Result<Collection<String>> = mutex.withLock {
        if (loaded) SuccessResult(ids.value) else load()
    }

    /** Loads the favourites again from the server. */
    suspend fun refresh(): Result<Collection<String>> = mutex.withLock { load() }

    fun isFavourite(assetId: String): Boolean = ids.value.contains(assetId)

    /** Forgets the loaded favourites (logout, member change). */
    fun clear() {
        loaded = false
        ids.value = emptyList()
    }

    private suspend fun load(): Result<Collection<String>> =
        when (val result = transaction.fetchFavourites()) {
            is SuccessResult -> {
                loaded = true
                ids.value = result.data.assetIds
                SuccessResult(result.data.assetIds)
            }
            is ErrorResult -> result
        }
}
