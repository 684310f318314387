package app.player.di

import android.net.ConnectivityManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.PlayerTransaction
import app.cache.BookmarkManager
import app.cast.CastDevicesRepository
import app.di.tv.AppStateEvent
import app.di3.StateFlags
import app.factory.config.ProvisionRepository
import app.factory.session.LogOutUseCase
import app.factory.settings.ParentalPinChecker
import app.favourites.FavouritesManager
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.Blackout
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.prefs.getAgeLimit
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import app.prefs.SharedPrefs
import app.presenter.factory.DataMapper
import app.stopmarker.DevicesListTransaction
import app.stopmarker.Transaction
import collector.AssetDataCollector
import core.ProcessResumedState
import debug.DebugViewAdapter
import fingerprint.FingerprintController
import flavor.FlavorConstants
import heartbeat.HeartbeatTokenUseCase
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import network.NetworkReceiver
import playback.PipCloseEvent
import retrofit2.HttpException

/**
 * The online player screen's data: asks the TV API for the stream of an asset
 * (POST assets/{id}/play) and publishes it in [mediaUrlStateFlow], which the player is built on;
 * a failure becomes an error [state] with its message key. It also drives the viewer mark
 * (fingerprint) and closes the screen when its picture-in-picture window is closed.
 */
class OnlinePlayerViewModel(
    private val playerTransaction: PlayerTransaction,
    private val connectivityManager: ConnectivityManager,
    private val bookmarkManager: BookmarkManager,
    private val assetDataCollector: AssetDataCollector,
    private val parentalPinChecker: ParentalPinChecker,
    private val devicesListTransaction: DevicesListTransaction,
    private val transaction: Transaction,
    private val logOutUseCase: LogOutUseCase,
    private val fingerprintController: FingerprintController,
    private val flavorConstants: FlavorConstants,
    private val favouritesManager: FavouritesManager,
    private val permissionManager: StateFlags,
    private val mediaUrlStateFlow: MutableStateFlow<AssetMediaUrl?>,
    private val mediaParametersFactory: MediaParametersFactory,
    private val assetLabelsMapper: DataMapper,
    private val heartbeatTokenUseCase: HeartbeatTokenUseCase,
    private val debugViewAdapter: DebugViewAdapter,
    private val networkReceiver: NetworkReceiver,
    private val provisionRepository: ProvisionRepository,
    private val pipCloseEvent: PipCloseEvent,
    private val preferredLocale: StateFlow<Locale>,
    private val castDevicesRepository: CastDevicesRepository,
    private val appStateEvent: AppStateEvent,
    private val isProcessResumed: ProcessResumedState,
    private val sharedPrefs: SharedPrefs,
) : ViewModel() {

    sealed class State {
        object Idle : State()
        data class Loading(val asset: ShortAsset) : State()

        /** The stream is known and handed to the player. */
        data class Playing(val assetMediaUrl: AssetMediaUrl) : State()

        /** [messageKey] is the translation key of the message, [errorCode] the code shown with it. */
        data class Error(val asset: ShortAsset, val messageKey: String, val errorCode: String) : State()

        /** The picture-in-picture window of this asset was closed: the screen goes away. */
        object Closed : State()

        /** Play was refused, the account being at its device limit: its [devices] and the request to retry. */
        data class DeviceLimit(val asset: ShortAsset, val devices: RemoveDeviceModel, val retry: () -> Unit) : State()

        /** Rated above the parental guidance age: [retry] plays with a PIN; [wrongPin] when one was refused. */
        data class PinRequired(val asset: ShortAsset, val wrongPin: Boolean, val retry: (String) -> Unit) : State()
    }

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    private val _fingerprint = MutableStateFlow<FingerprintController.Mark?>(null)

    /** The viewer mark to draw over the picture; it moves every [FingerprintController.INTERVAL_MS]. */
    val fingerprint: StateFlow<FingerprintController.Mark?> = _fingerprint.asStateFlow()

    /** The stream the player is built on (shared with the player's live-edge listener). */
    val mediaUrl: StateFlow<AssetMediaUrl?> get() = mediaUrlStateFlow

    private var requestJob: Job? = null
    private var fingerprintJob: Job? = null

    init {
        viewModelScope.launch {
            pipCloseEvent.closedAssets.collect { assetId ->
                if (currentAsset()?.id == assetId) _state.value = State.Closed
            }
        }
    }

    /**
     * Requests the stream of [asset] and publishes it (a download's stream is its stored copy).
     * [initialPosition] (ms) overrides the server's resume point; [isRestart] starts a live
     * programme from its beginning. Content the parental PIN guards plays only with the right [pin].
     */
    fun play(
        asset: ShortAsset,
        startedFrom: PlayerStartingPoint,
        initialPosition: Long? = null,
        isRestart: Boolean = false,
        pin: String? = null,
    ) {
        requestJob?.cancel()
        if (asset !is DownloadAsset && !NetworkReceiver.isOnline(connectivityManager)) {
            _state.value = State.Error(asset, KEY_NO_CONNECTION, CODE_NO_CONNECTION)
            return
        }
        _state.value = State.Loading(asset)
        requestJob = viewModelScope.launch {
            if (!parentalPinChecker.canPlay(asset.getAgeLimit(), pin)) {
                _state.value = State.PinRequired(asset, pin != null) { play(asset, startedFrom, initialPosition, isRestart, it) }
                return@launch
            }
            val requestTime = System.currentTimeMillis()
            val parameters = mediaParametersFactory.create()
            debugViewAdapter.addMessage("play ${asset.id}: ${parameters.networkType}, drm ${parameters.drmSystems}")
            val local = (asset as? DownloadAsset)?.localPath?.let { SuccessResult(MediaUrl(it)) }
            // The account's bookmarks, for the toolbar, load beside the play request.
            val bookmarks = async { if (local == null) bookmarkManager.refresh() }
            // A trailer's stream is asked for as a trailer's: the TV API offers it before the asset is rented.
            val request = if (asset is ShortTrailer) parameters.copy(assetType = AssetType.TRAILER) else parameters
            when (val result = local ?: playerTransaction.requestMediaUrl(asset.id, request)) {
                is SuccessResult -> {
                    bookmarks.await()
                    val assetMediaUrl = AssetMediaUrl(
                        asset = asset,
                        mediaUrl = result.data,
                        startedFrom = startedFrom,
                        initialPosition = initialPosition,
                        isRestart = isRestart,
                        mediaUrlRequestTime = requestTime,
                    )
                    mediaUrlStateFlow.value = assetMediaUrl
                    _state.value = State.Playing(assetMediaUrl)
                    startFingerprint()
                }
                is ErrorResult -> {
                    debugViewAdapter.addMessage("play ${asset.id} failed: ${result.error}")
                    val (key, code) = errorMessageOf(result.error)
                    _state.value = if (code == CODE_DEVICE_LIMIT) deviceLimit(asset) { play(asset, startedFrom, initialPosition, isRestart, pin) }
                    else State.Error(asset, key, code)
                }
            }
        }
    }

    /** The blackout schedule of [assetId] (times its stream may not be shown), null when unknown. */
    suspend fun loadBlackout(assetId: String): Blackout? = playerTransaction.fetchBlackout(assetId).data

    /**
     * What to watch after [asset]: the other assets of the list it was started from ([playlist], a
     * TV API asset query), after it in the list's order; for the series playlist the next episode
     * (GET assets/{id}/next); null without a list or when it is empty.
     */
    suspend fun loadSuggestions(asset: ShortAsset, playlist: String?): NextAssetsModel? {
        if (playlist.isNullOrBlank()) return null
        if (playlist == app.norvator.tv.norvator.tvapi.details.DetailsPage.PLAYLIST_SERIES) {
            return playerTransaction.fetchNextBingeWatch(asset.id, playlist).data?.next?.let { NextAssetsModel(listOf(it), playlist = playlist) }
        }
        val assets = playerTransaction.listAssets(playlist).data?.assets.orEmpty()
        val index = assets.indexOfFirst { it.id == asset.id }
        val next = (assets.drop(index + 1) + assets.take(index.coerceAtLeast(0))).filter { it.id != asset.id }
        return NextAssetsModel(next, playlist = playlist).takeIf { next.isNotEmpty() }
    }

    /** The stream of [asset] for the expert-mode player, without changing what the screen plays. */
    suspend fun requestExpertStream(asset: ShortAsset): AssetMediaUrl? {
        val requestTime = System.currentTimeMillis()
        val mediaUrl = playerTransaction.requestMediaUrl(asset.id, mediaParametersFactory.create()).data ?: return null
        return AssetMediaUrl(asset, mediaUrl, PlayerStartingPoint.LIVE_TV, isExpertMode = true, mediaUrlRequestTime = requestTime)
    }

    /** The account's devices for [State.DeviceLimit], loaded and removed over [devicesListTransaction]. */
    private val devicesListStore = di.devices.DevicesListFactory.newInstance(devicesListTransaction, sharedPrefs as app.prefs.AppPreferences)

    private suspend fun deviceLimit(asset: ShortAsset, retry: () -> Unit): State.DeviceLimit {
        val devices = devicesListStore.load().data.orEmpty()
        return State.DeviceLimit(asset, RemoveDeviceModel(devices.mapTo(mutableListOf()) { it.entry }, currentDeviceId = devices.firstOrNull { it.isCurrentDevice }?.id), retry)
    }

    /** Removes [deviceId] from the account (the list of [State.DeviceLimit]) and asks for the refused stream again. */
    fun removeDevice(deviceId: String) {
        val limit = _state.value as? State.DeviceLimit ?: return
        viewModelScope.launch {
            devicesListStore.remove(deviceId)
            limit.retry()
        }
    }

    /** Signs out (from the list of [State.DeviceLimit]); it runs to its end although the screen closes meanwhile. */
    fun logOut() {
        viewModelScope.launch(NonCancellable) { logOutUseCase.logOut() }
    }

    /** Whether the asset being played is one of the user's favourites. */
    fun isFavourite(): Boolean = currentAsset()?.let { favouritesManager.isFavourite(it.id) } == true

    /** Whether the asset being played is on the account's watch-later list (its bookmarks). */
    fun isBookmarked(): Boolean = currentAsset()?.let { bookmarkManager.isBookmarked(it.id) } == true

    /**
     * Adds the asset being played to the favourites or removes it; [onDone] gets whether it is one
     * now. A change the server refuses or the network fails gives [onRefused] its message and
     * changes nothing.
     */
    fun toggleFavourite(onDone: (Boolean) -> Unit, onRefused: (String) -> Unit) {
        val id = currentAsset()?.id ?: return
        viewModelScope.launch {
            val change = listOf(id)
            val outcome = transaction.updateFavourites(
                if (favouritesManager.isFavourite(id)) app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate(removed = change)
                else app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate(added = change)
            )
            if (outcome is ErrorResult) return@launch onRefused(outcome.error.message.orEmpty())
            favouritesManager.refresh()
            onDone(favouritesManager.isFavourite(id))
        }
    }

    /**
     * Puts the asset being played on the watch-later list or takes it off; [onDone] gets whether it
     * is on it now. A change the server refuses or the network fails gives [onRefused] its message
     * and changes nothing.
     */
    fun toggleBookmark(onDone: (Boolean) -> Unit, onRefused: (String) -> Unit) {
        val id = currentAsset()?.id ?: return
        viewModelScope.launch {
            val outcome = if (bookmarkManager.isBookmarked(id)) transaction.deleteBookmarks(listOf(id)) else transaction.addBookmarks(listOf(id))
            if (outcome is ErrorResult) return@launch onRefused(outcome.error.message.orEmpty())
            bookmarkManager.refresh()
            bookmarkManager.onBookmarksChanged()
            onDone(bookmarkManager.isBookmarked(id))
        }
    }

    /** Tells everyone listening that the picture-in-picture window of the current asset closed. */
    fun onPipClosed() {
        currentAsset()?.let { pipCloseEvent.notifyClosed(it.id) }
    }

    fun currentAsset(): ShortAsset? = when (val s = _state.value) {
        is State.Loading -> s.asset
        is State.Playing -> s.assetMediaUrl.asset
        is State.Error -> s.asset
        else -> null
    }

    private fun startFingerprint() {
        fingerprintJob?.cancel()
        fingerprintJob = viewModelScope.launch {
            while (true) {
                _fingerprint.value = fingerprintController.nextMark()
                delay(FingerprintController.INTERVAL_MS)
            }
        }
    }

    override fun onCleared() {
        requestJob?.cancel()
        fingerprintJob?.cancel()
        heartbeatTokenUseCase.release()
    }

    companion object {
        const val KEY_NO_CONNECTION = "sg.ui.error.internet.connection"
        const val CODE_NO_CONNECTION = "801"
        const val KEY_NOT_ENTITLED = "sg.ui.error.player.not_entitled"
        const val KEY_NOT_FOUND = "sg.ui.error.player.not_found"
        const val KEY_STREAM_PROBLEM = "sg.ui.error.player.stream_problem"
        const val CODE_DEVICE_LIMIT = "409"

        /** The message key and code for a failed play request. */
        fun errorMessageOf(error: Throwable): Pair<String, String> = when (val code = (error as? HttpException)?.code()) {
            401, 403 -> KEY_NOT_ENTITLED to code.toString()
            404 -> KEY_NOT_FOUND to code.toString()
            null -> KEY_STREAM_PROBLEM to "900"
            else -> KEY_STREAM_PROBLEM to code.toString()
        }
    }
}
