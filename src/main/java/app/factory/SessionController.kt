/*
 * Keeps a device profile that expires, fetches it by merging the stored provision, the fetched
 * profile JSON and the local app config, then applies settings from the merged result. Each fetch
 * also checks the forced-update version, stores the Amplitude and autoplay preferences, and starts
 * or stops the Amplitude session. Fetches happen on the first resume event, when a collector of
 * deviceProfile starts while the cached profile has expired, and on PROFILE notifications.
 * Notifications are received only after startListening is called.
 */
package app.factory

import android.util.Log

import analytics.AmplitudeSessionHandler

import app.di.tv.CoroutineRunner
import app.di.tv.SystemPropertiesMerger
import app.factory.config.ProvisionRepository
import app.prefs.AppPreferences
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import app.norvator.tv.norvator.model.tvapi.provision.LegacySystemParams
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import app.stopmarker.Transaction

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

import messaging.MessageQueue

import org.json.JSONObject
import npvr.RecordingType

class SessionController(
    private val transaction: Transaction,
    private val messageQueue: MessageQueue,
    private val systemPropertiesMerger: SystemPropertiesMerger,
    private val provisionRepository: ProvisionRepository,
    private val scope: CoroutineScope,
    private val sharedPrefs: AppPreferences,
    private val versionCode: Int,
    private val amplitudeSessionHandler: AmplitudeSessionHandler,
    private val entitlementsController: EntitlementsController,
    resumeProcessEvent: Flow<Unit>,
    dispatcher: CoroutineDispatcher,
) : ProfileNotifier() {

    /**
     * Stays null until the first refreshProfile, and filterNotNull keeps that from collectors. It
     * also holds failed results, so collectors see errors as well as profiles.
     */
    private val profileResult: MutableStateFlow<Result<DeviceProfile>?> = MutableStateFlow(null)
    /**
     * With no replay, an event emitted while nothing collects showForcedUpdate is dropped rather
     * than delivered later.
     */
    private val showForcedUpdateEvent: MutableSharedFlow<Unit> = MutableSharedFlow()
    /**
     * Replaced only after a successful refreshProfile. expireProfile marks it expired, so the next
     * resume or new collector fetches again.
     */
    private var profile: Expirable<DeviceProfile> = Expirable()

    init {
        // Only the first resume event is handled. Later resumes never trigger a refresh from here.
        resumeProcessEvent
            .take(1)
            .onEach {
                if (profile.hasExpired) {
                    refreshProfile()
                }
            }
            .flowOn(dispatcher)
            .launchIn(scope)
    }

    override val showForcedUpdate: Flow<Unit> = showForcedUpdateEvent

    // Refreshes the profile when a collector starts and the cached one has expired.
    override val deviceProfile: Flow<Result<DeviceProfile>> = profileResult.filterNotNull().onStart {
        if (profile.hasExpired) {
            refreshProfile()
        }
    }

    override fun expireProfile() {
        profile.expireNow()
    }

    override fun startListening() {
        // catch prints the error and ends the collection, so no later notifications are handled
        // after a failure.
        messageQueue.subscribe(NotifySource.PROFILE).onEach(::handleNotification).catch { e -> e.printStackTrace() }.launchIn(scope)
    }

    private suspend fun updateAmplitudeSession() {
        // The analytics flag is set before the session decision, so both follow the same stored
        // preference.
        entitlementsController.analytics().setEnabled(sharedPrefs.isAmplitudeEnabled())
        if (sharedPrefs.isAmplitudeEnabled().not()) {
            amplitudeSessionHandler.stopSession()
        } else {
            Log.i("AMPLITUDE_TAG", "starting session from tv api profile")
            // Entitlements are refreshed before the daily session starts.
            entitlementsController.refreshEntitlements()
            amplitudeSessionHandler.startSession(daily = true)
        }
    }

    // Emits a forced update event when the app is older than the required minimum version.
    private fun applyLegacyParams(legacyParams: LegacySystemParams?) {
        legacyParams?.let { params ->
            scope.launch {
                // A missing or non-numeric minVersion becomes 0, so no update is forced. For
                // example, versionCode 120 with minVersion "125" emits the event, and with "118"
                // it does not.
                val minVersion = params.minVersion?.toIntOrNull() ?: 0
                if (versionCode < minVersion) {
                    showForcedUpdateEvent.emit(Unit)
                }
            }
        }
    }

    private suspend fun fetchDeviceProfile(): Result<DeviceProfile> = CoroutineRunner.execute {
        val profileJson = transaction.fetchProfile()
        val model = loadMergedProvision(profileJson)
        applyLegacyParams(model.system?.legacyParams)
        sharedPrefs.setAmplitudeEnabled(model.deviceProfile.amplitudeEnabled)
        // Feature names become recording types, and any that map to NONE are dropped.
        sharedPrefs.updateAutoplayPlayer(model.deviceProfile.features.map { RecordingType.fromName(it) }.filter { it != RecordingType.NONE })
        updateAmplitudeSession()
        model.deviceProfile
    }

    private suspend fun loadMergedProvision(profileJson: JSONObject): MergedProvisionModel {
        val provisionJson = provisionRepository.getProvisionJson()
        val localAppConfig = provisionRepository.getLocalAppConfig()

        val freshDeviceProfileProvision = systemPropertiesMerger.merge(
            provisionJson,
            profileJson,
            localAppConfig
        )
        // The merge is persisted before it is returned, so the stored provision matches the
        // profile used afterwards.
        provisionRepository.saveMergedProvision(freshDeviceProfileProvision)
        return freshDeviceProfileProvision
    }

    suspend fun refreshProfile() {
        val result = fetchDeviceProfile()
        // Failures are published too. The expiry moves only on success, so a failed fetch leaves
        // the previous expiry in place.
        profileResult.value = result

        result.getData()?.let {
            profile = it.expireIn(sharedPrefs.getProfileExpiration())
        }
    }

    fun handleNotification(notifyResponse: NotifyResponse) {
        Log.d(
            TAG,
            "messageData: $notifyResponse"
        )
        scope.launch {
            // This fetch updates neither profileResult nor the expiry. Only listeners receive the
            // new profile, and a failed result reaches no one.
            fetchDeviceProfile().getData()?.let {
                for (listener in getListeners()) {
                    listener.onProfileChanged(it)
                }
            }
        }
    }

    companion object {
        private const val TAG = "MsqProfileNotify"
    }
}
