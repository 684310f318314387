/*
 * Drives the main menu: it combines the device profile with the members-enabled flag into one nav
 * bar state, raises a consent event at startup, and gives the UI lookups, deletions, offline-mode
 * switches, a root check and flags. On construction, a coroutine loads the profile, then checks
 * consent, then registers the network listeners. Profile updates come from a collected flow and
 * from a registered change listener, and both go through setProfile. The nav bar becomes Populated
 * only once both inputs have values. Each deletion runs in its own viewModelScope coroutine and
 * calls its callback when done; onCleared unregisters the listener.
 */
package app.di.tv

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.analytics2.AnalyticsTracker
import app.download.DownloadPlaybackReporter
import app.zenvoto.PushZenvotoHelper
import app.factory.MarkersController
import app.factory.MsqBouquetController
import app.factory.ProfileChangeListener
import app.factory.ProfileNotifier
import app.factory.config.ProvisionRepository
import app.presentation.ComponentIconProvider
import app.prefs.AppPreferences
import app.telrofen.session.TelroFenSessionController
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.handleViewState
import app.norvator.tv.norvator.model.tvapi.message_queue.query.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageQueryContext
import app.stopmarker.Transaction
import app.usecase.AreMembersEnabledUseCase
import app.usecase.RemovedMemberUseCase
import auth.session.AuthenticationApi2
import app.cast.CastDevicesRepository
import common.AnalyticsHolder
import common.DialogHelper
import app.di3.StateFlags
import app.di3.Translator
import downloads.FetchDownloadsUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import messaging.MessageQueue
import network.NetworkListener
import npvr.ConsentEvent
import npvr.NpvrManager
import payment.PaymentManager
import security.RootDetector
import io.reactivex.subjects.PublishSubject
import utils.getScreenName

/**
 * Later methods use translator, permissionManager and sharedPrefs, which are plain parameters
 * here, so they must be reachable as properties that BaseViewModel defines.
 */
internal class MenuViewModel(
    removedMemberUseCase: RemovedMemberUseCase,
    translator: Translator,
    permissionManager: StateFlags,
    sharedPrefs: AppPreferences,
    areMembersEnabled: AreMembersEnabledUseCase,
    castDevicesRepository: CastDevicesRepository,
    private val authenticationApiProvider: AuthenticationApi2,
    private val transaction: Transaction,
    private val _purchaseEvent: MutableSharedFlow<PaymentManager.LoadingState>,
    private val bouquetController: MsqBouquetController,
    private val profileController: ProfileNotifier,
    private val provisionRepository: ProvisionRepository,
    private val playbackStatistics: TelroFenSessionController,
    val componentIconProvider: ComponentIconProvider,
    private val zenvotoHelper: PushZenvotoHelper,
    private val _badgeEvent: MutableStateFlow<Int>,
    private val networkListener: NetworkListener,
    private val fetchDownloadsUseCase: FetchDownloadsUseCase,
    val featureLevel: Int,
    private val downloadStatisticsManager: DownloadPlaybackReporter,
    private val msqMarkersController: MarkersController,
    private val messageQueue: MessageQueue,
    private val npvrManager: NpvrManager
) : BaseViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs) {

    /**
     * Combines the two sources registered in init and stays at Loading until both have produced a
     * value.
     */
    private val _navBarState = MediatorLiveData<ViewState<NavBarState>>()
    private val _deviceProfile = MutableLiveData<DeviceProfile>()
    /**
     * The flow is converted to LiveData, so its value is null until the flow emits, and it is
     * collected only while it has active observers, which here means while navBarState is
     * observed.
     */
    private val membersEnabled = areMembersEnabled().asLiveData()
    private val _consent = ConsentEvent<Unit>()
    val onTranslations: PublishSubject<Translator> = PublishSubject.create()

    val consent: LiveData<Unit> = _consent
    val isRootCheckEnabled: Boolean = sharedPrefs.isRootCheckEnabled()
    val isEmailpollEnabled: Boolean = sharedPrefs.isEmailpollEnabled()
    val emailpoolUrl: String = sharedPrefs.getEmailpoolUrl()
    val purchaseEvent: Flow<PaymentManager.LoadingState> = _purchaseEvent
    val showForcedUpdate = profileController.showForcedUpdate
    val badgeEvent: Flow<Int> = _badgeEvent
    val navBarState: LiveData<ViewState<NavBarState>> get() = _navBarState
    var selectedItemId: Int = 0

    /**
     * A single stored instance is kept so that onCleared can remove the same object it added.
     */
    private val onProfileChangeListener = object : ProfileChangeListener<DeviceProfile> {
        override fun onProfileChanged(data: DeviceProfile) {
            setProfile(data)
        }
    }

    init {
        castDevicesRepository.initialize()

        // loadProfile returns at once, but checkConsent suspends, so the network listeners are
        // registered only after the consent check finishes.
        viewModelScope.launch {
            loadProfile()
            checkConsent()
            networkListener.register()
            downloadStatisticsManager.registerNetworkListener()
        }

        // Each source passes its new value together with the other source's current value, so
        // whichever arrives second triggers the first Populated state.
        _navBarState.addSource(_deviceProfile) {
            updateNavBarState(it, membersEnabled.value)
        }

        _navBarState.addSource(membersEnabled) {
            updateNavBarState(_deviceProfile.value, it)
        }
    }

    private fun loadProfile() {
        // Loading is set before subscribing so observers see a loading state until both nav bar
        // inputs are present.
        _navBarState.value = ViewState.Loading()

        profileController.deviceProfile
            .onEach {
                // handleViewState receives _navBarState; when it gives back a profile, that
                // profile is passed to setProfile.
                it.handleViewState(_navBarState)?.let { profile -> setProfile(profile) }
            }
            .launchIn(viewModelScope)

        // Changes reported through the listener also reach setProfile, so duplicate deliveries are
        // expected and setProfile filters them.
        profileController.addProfileChangeListener(onProfileChangeListener)
    }

    private suspend fun checkConsent() {
        // Consent is raised only when the permission check is enabled and the repository also says
        // it should be shown; postValue is allowed from any thread.
        if (permissionManager.isConsentCheckEnabled()) {
            if (provisionRepository.shouldShowConsent()) {
                _consent.postValue(Unit)
            }
        }
    }

    private fun setProfile(profile: DeviceProfile) {
        // This runs on every delivery, including a profile equal to the current one.
        playbackStatistics.initStatsLibs()
        // The equality check filters duplicates, so translations are pushed only when the profile
        // actually changes.
        if (profile != _deviceProfile.value) {
            _deviceProfile.value = profile
            onTranslations.onNext(translator)
        }
    }

    /**
     * Recordings are deleted one by one in list order, and onComplete runs only after the last
     * deletion returns.
     */
    private fun removeRecordings(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            assets.forEach { npvrManager.deleteRecording(it) }
            onComplete()
        }
    }

    /**
     * Written as an expression body, so this returns the launched Job, unlike the
     * removeRecordings, removeFavourites and removeMarkers helpers.
     */
    private fun removeBookmarks(assets: List<ShortAsset>, onComplete: () -> Unit) =
        viewModelScope.launch {
            transaction.deleteBookmarks(assets.map { it.id })
            onComplete()
        }

    private fun removeReminders(assets: List<ShortAsset>, onComplete: () -> Unit) =
        viewModelScope.launch {
            transaction.deleteReminders(assets.map { it.id })
            onComplete()
        }

    private fun removeFavourites(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            // The removal is sent as a favourites update that lists only the removed IDs.
            val favourites = FavouriteUpdate(removed = assets.map { it.id })
            transaction.updateFavourites(favourites)
            onComplete()
        }
    }

    private fun removeMarkers(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            msqMarkersController.deleteMarkers(assets)
            onComplete()
        }
    }

    private fun reportError(pageScreenName: String, message: String) {
        // Earlier errors are cleared first, and the same "016" code is then sent both to analytics
        // and to the message queue as a system warning.
        analytics.clearErrors()
        analytics.trackPageError(pageScreenName, "016", message)
        messageQueue.post(
            "016",
            message = message,
            context = MessageQueryContext.SYSTEM,
            level = ErrorLevel.WARNING
        )
    }

    /**
     * Returns null and leaves the state untouched if either input is missing. Example: a profile
     * arrives while membersEnabled is null, so nothing changes; when membersEnabled emits true,
     * the state becomes Populated(NavBarState(profile, true)).
     */
    private fun updateNavBarState(
        deviceProfile: DeviceProfile?,
        membersEnabled: Boolean?
    ) = deviceProfile?.let { profile ->
        membersEnabled?.let { it ->
            _navBarState.value = ViewState.Populated(
                NavBarState(profile, it)
            )
        }
    }

    // ------------------------------------------------------------------------------------
    // public api
    // ------------------------------------------------------------------------------------

    suspend fun getChannelByName(channelName: String): ShortChannel? {
        return bouquetController.getChannelByName(channelName)
    }

    suspend fun getAssetById(id: String) = transaction.getAsset(id).getData()

    suspend fun getAuthenticationApi(): AuthenticationApi = authenticationApiProvider.provide()

    suspend fun getZenvotoContactId() = zenvotoHelper.getContactId()

    fun enableOfflineMode() {
        viewModelScope.launch { provisionRepository.setOfflineMode(true) }
    }

    fun disableOfflineMode() {
        viewModelScope.launch { provisionRepository.setOfflineMode(false) }
    }

    /**
     * Each branch starts its own coroutine and returns at once; for types that match no branch,
     * nothing is deleted and onComplete is never called.
     */
    fun deleteAssets(assets: List<ShortAsset>, deletableType: DeletableType, onComplete: () -> Unit) {
        when (deletableType) {
            DeletableType.REMINDERS -> removeReminders(assets, onComplete)
            DeletableType.FAVORITES -> removeFavourites(assets, onComplete)
            DeletableType.BOOKMARK -> removeBookmarks(assets, onComplete)
            DeletableType.MARKERS -> removeMarkers(assets, onComplete)
            // Recordings and scheduled series both go through the recording deletion path.
            DeletableType.RECORDINGS, DeletableType.SCHEDULED_SERIES -> removeRecordings(assets, onComplete)
            else -> Unit
        }
    }

    fun checkRoot(activity: Activity) {
        // Root detection runs on the IO dispatcher, and the dialog is switched back to Main
        // because it touches the Activity's UI.
        viewModelScope.launch(Dispatchers.IO) {
            val rooted = RootDetector(activity).isRooted()
            // The rooted result is stored whether or not blocking is enabled.
            sharedPrefs.setDeviceRooted(rooted)
            // The error is reported and shown only when blocking is on and the device is rooted.
            if (sharedPrefs.shouldBlockRootedDevices() && rooted) {
                val errorMessage = translator.translate("sg.ui.error.device.rooted", "016")
                reportError(activity.getScreenName(), errorMessage)
                withContext(Dispatchers.Main) {
                    DialogHelper.showErrorDialog(activity, errorMessage)
                }
            }
        }
    }

    override fun refresh() {
        // Re-emits Populated from the current inputs; if either is still null, nothing is emitted.
        updateNavBarState(_deviceProfile.value, membersEnabled.value)
    }

    fun hasDebugFlag() = sharedPrefs.hasDebugFlag()

    // Returns true only while the flag is not yet set, and sets it.
    fun toggleFlag(): Boolean {
        val value = !sharedPrefs.isFlagSet()
        if (value) {
            sharedPrefs.setFlag(true)
        }
        return value
    }

    override fun onCleared() {
        super.onCleared()
        // Removing the listener here stops profile callbacks after the view model is cleared.
        profileController.removeProfileChangeListener(onProfileChangeListener)
        profileController.clear()
    }
    // tracking -----------------------------------------------------------------------------

    fun trackFirstTime(action: String) {
        analytics.trackEvent("first time", mapOf("action" to action))
    }

    /**
     * Fetched from AnalyticsHolder on every access rather than cached, so each use gets the
     * holder's current tracker.
     */
    private val analytics: AnalyticsTracker get() = AnalyticsHolder.getTracker()
}
