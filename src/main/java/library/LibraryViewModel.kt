package library

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.TvApiService
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.pickImageUrl
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * State of the library screen: its collections (rows, by collection name), the content owners
 * shown in the header row and the owner the library is filtered on. Picking an owner reloads the
 * picked row's assets from the TV API with an `owner=<id>` filter added to the row's query.
 */
class LibraryViewModel(
    private val tvApi: TvApiService,
    private val scope: CoroutineScope,
) : ViewModel() {

    /** The rows of one collection and the image type they share. */
    data class CollectionLibrary(val collections: List<CollectionRow>, val imageType: AdapterImageType?)

    private val libraries = mutableMapOf<String, CollectionLibrary>()
    private val owners = mutableListOf<AssetOwner>()
    private val currentOwner = MutableLiveData<AssetOwner>()
    private val clicks = CompositeDisposable()

    /** The result of the last owner filter: the owner and its row, filled with that owner's assets. */
    val viewState = MutableLiveData<ViewState<Pair<AssetOwner, CollectionRow>>>()

    /** The last collection row taken out (a row without assets); the page's filter overlay leaves its filter out. */
    val removedRow = MutableLiveData<CollectionRow>()

    /** The header (owner row or picked owner) shows while there are owners to pick from. */
    val isHeaderVisible: Boolean get() = owners.isNotEmpty()

    /** Once an owner is picked the header collapses to that owner. */
    val isHeaderCollapsed: Boolean get() = currentOwner.value != null

    fun ownerLiveData(): LiveData<AssetOwner> = currentOwner

    fun getCollectionRows(collectionName: String): CollectionLibrary? = libraries[collectionName]

    fun setCollectionRows(collectionName: String, rows: List<CollectionRow>, imageType: AdapterImageType? = null) {
        libraries[collectionName] = CollectionLibrary(rows, imageType)
    }

    fun deleteCollectionRow(collectionRow: CollectionRow, collectionName: String) {
        libraries[collectionName]?.let { libraries[collectionName] = it.copy(collections = it.collections - collectionRow) }
        removedRow.value = collectionRow
    }

    fun setOwners(newOwners: List<AssetOwner>) {
        owners.clear()
        owners.addAll(newOwners)
    }

    fun getOwnerImageUrl(ownerId: String): String? = owners.firstOrNull { it.id == ownerId }?.pickImageUrl()?.url

    /** Each owner clicked in the owner row filters the library on that owner. */
    fun setOwnerClicks(ownerClicks: Observable<Pair<AssetOwner, CollectionRow>>) {
        clicks.clear()
        clicks.add(ownerClicks.subscribe({ filterOnOwner(it) }, { viewState.postValue(ViewState.ThrowableError(it)) }))
    }

    fun filterOnOwner(selection: Pair<AssetOwner, CollectionRow>) {
        val (owner, row) = selection
        viewState.value = ViewState.Loading
        scope.launch {
            val query = listOfNotNull(row.query?.takeIf { it.isNotBlank() }, "owner=${owner.id}").joinToString(";")
            val result = runCatching { tvApi.listAssets(query)?.assets.orEmpty() }
            result.onSuccess { assets ->
                currentOwner.value = owner
                viewState.value = ViewState.Populated(owner to row.copy(query = query, assets = assets))
            }.onFailure { viewState.value = ViewState.ThrowableError(it) }
        }
    }

    override fun onCleared() {
        clicks.clear()
    }
}
