package app.prefs

import android.content.SharedPreferences
import app.norvator.tv.norvator.model.asset.UserLabel
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import npvr.RecordingType
import app.di3.Translator

interface AppPreferences : SharedPrefs {

    fun getApiSessionKey(): String

    fun setApiSessionKey(value: String)

    fun isAutologinEnabled(): Boolean

    fun setUserProvider(value: String)

    fun registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    fun getSessionToken(): String?

    fun setSessionToken(value: String)

    fun setParentalControlLevel(value: Int)

    fun setThisDeviceEntry(value: DeviceEntry)

    fun getTvBaseUrl(): String

    fun getTvSessionUrl(): String

    fun setTvBaseUrl(value: String)

    fun clearSession()

    fun setTvSessionUrl(value: String)

    fun setAutologinEnabled(value: Boolean)

    fun getParentalControlLevel(): Int

    /** The guidance age that switching parental guidance on re-applies (the server's or the one picked last). */
    fun setParentalGuidanceLevel(value: Int)

    fun getParentalGuidanceLevel(): Int

    fun getTrackPerMember(): List<TrackPerMemberData>

    fun isPinOnceValidated(): Boolean

    fun isEntitledSoon(): Boolean

    fun setLicenseType(value: String)

    fun setLoginId(value: String)

    fun getLastEpgUpdateTime(): Long

    fun getLicenseType(): String

    fun getAuthenticationApi(): AuthenticationApi

    fun setPairUserName(value: String)

    fun setPinOnceValidated(value: Boolean)

    fun setUserImageId(value: String)

    fun setOnBoardingStep(value: Int)

    fun getUpdatesLastCheck(): Long

    fun setEntitledSoon(value: Boolean)

    fun isUserPaired(): Boolean

    fun setUpdatesReminder(value: Int)

    fun setUserImageUrl(value: String)

    /**
     * Null is a possible result and the matching setter accepts it, so callers must handle it as
     * its own state.
     */
    fun getMultiscreenWarningShown(): Int?

    fun setPhysicalAndLocalLanguageMap(value: Map<String, String>)

    fun setUserPaired(value: Boolean)

    fun resetPopupShown()

    fun setDefaultUserImageTag(value: String)

    fun getLoginId(): String

    fun setUserAdmin(value: Boolean)

    fun getRemindToVoteNextTime(): Long

    fun setSelectedSubLanguage(value: String)

    fun getChannelOrder(): List<Int>

    fun isUserAdmin(): Boolean

    fun setManualGoToPlayUrl(value: String)

    fun setInPlayerMode(value: Boolean)

    fun isInPlayerMode(): Boolean

    fun setStopMarker(value: TvApiStopMarker)

    fun getUserProvider(): String

    fun getLocationDateTaken(): Long

    fun getUpdatesReminder(): Int

    fun setLogFields(value: String)

    fun setAllAssetPlayHour(value: Boolean)

    fun setAutoplayNextEpisode(value: Boolean)

    fun isAllAssetPlayHour(): Boolean

    fun setLatestUserEmail(value: String)

    fun getGson(): Gson

    fun setNptCache(value: String)

    fun setApplicationVersionCode(value: Int)

    fun isAutoplayNextEpisode(): Boolean

    fun getApplicationVersionCode(): Int

    fun isManualInputPerformed(): Boolean

    fun getDownloadPlaybackSessions(): List<DownloadPlaybackSession>

    fun setManualInputPerformed(value: Boolean)

    fun setAutologinWarningShown(value: String)

    fun setRtsp(value: String)

    fun setUserLabels(value: List<UserLabel>)

    fun setDebugRtspAudio(value: String)

    fun setLastEpgUpdateTime(value: Long)

    fun getOnBoardingStep(): Int

    fun setAssetRatings(value: List<AssetLabelResponse>)

    fun isParentPinDialogShownWhenPlaying(): Boolean

    fun getNptTimeOverrideMin(): Long

    fun getAssetRatings(): List<AssetLabelResponse>

    fun setParentPinDialogShownWhenPlaying(value: Boolean)

    fun isInAppReviewShown(): Boolean

    fun setUpdatesLastCheck(value: Long)

    fun setDebugRtspVideo(value: String)

    fun setSwimUrl(value: String)

    fun getManualGoToPlayUrl(): String

    fun updateTrackPerMember(trackPerMemberData: List<TrackPerMemberData>)

    fun resetLastTimeViewed()

    fun setInAppReviewShown(value: Boolean)

    fun isNightModeEnabled(): Boolean

    fun getSelectedSubLanguage(): String

    fun isDeepLinkToPlay(): Boolean

    fun setUserProfileOverride(value: String)

    fun setNightModeEnabled(value: Boolean)

    fun getNptCache(): String

    fun setRemindToVoteNextTime(value: Long)

    fun setNoSubtitlesMemory(value: List<String>)

    fun getRecentlyWatchedBarSize(): Int

    fun getStopMarker(): TvApiStopMarker

    fun getLogFields(): String

    fun setServerUrlManualInput(value: String)

    fun getCachedTrackPerMember(): List<TrackPerMemberData>

    fun isMiniLogger(): Boolean

    fun setRecentlyWatchedBarSize(value: Int)

    fun setTosVersion(value: String)

    fun setSelectedVideoResolution(value: String)

    fun getLatestUserEmail(): String

    fun setQualitySetting(value: String)

    fun getPhysicalAndLocalLanguageMap(): Map<String, String>

    fun isPlayerNumberDebug(): Boolean

    fun setDeepLinkToPlay(value: Boolean)

    fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    fun setNptTimeOverrideMin(value: Long)

    fun setCarouselComponentCachePages(value: Int)

    fun getAutologinWarningShown(): String

    fun getAutoplayPlayer(): List<RecordingType>

    fun setMiniLogger(value: Boolean)

    fun getNoSubtitlesMemory(): List<String>

    fun setDevicePairedListState(value: String)

    fun setLocationDateTaken(value: Long)

    fun getLastLoginTime(): Long

    fun getRtsp(): String

    fun getDebugRtspAudio(): String

    fun isSwimEnabled(): Boolean

    fun getSessionExpiryTime(): Long

    fun setEventSent(value: Int)

    fun isNoVod(): Boolean

    fun setTrafficRecordToken(value: String)

    fun updateAutoplayPlayer(recordingType: List<RecordingType>)

    fun getLastTimeViewed(): Long

    fun setEnabledServersCached(value: String)

    fun setPreferredCapping(value: Int)

    fun setSwimEnabled(value: Boolean)

    fun getDebugRtspVideo(): String

    fun getAssetCuePoints(): AssetCuePoints

    fun setNoVod(value: Boolean)

    fun setDrmProxyServerUrl(value: String)

    fun isHlsPlayerEnabled(): Boolean

    fun getEventSent(): Int

    fun isReminderEnabled(): Boolean

    fun getPreferredCapping(): Int

    fun setActivateHashUrl(value: String)

    fun isPlaybackSpeedEnabled(): Boolean

    fun setPopupShownToTrue()

    fun getSwimUrl(): String

    /**
     * Null is a possible result, and setSelectedProfileIndex accepts it.
     */
    fun getSelectedProfileIndex(): Int?

    fun setConditionUrl(value: String)

    fun isPlayerReinitializationEnabled(): Boolean

    fun getUserCachedProducts(): List<String>

    fun setLastLoginTime(value: Long)

    fun setShowAcceptedCookies(show: Boolean)

    fun setCurrentWatchedAssetId(value: String)

    fun setHlsPlayerEnabled(value: Boolean)

    fun setOfflineAssetId(value: String)

    val countryCode: String

    override val deviceId: String

    val entitlementsUserType: String

    val firebaseInstanceId: String

    val languageCode: String?

    override val platform: String

    val resellerId: String?

    val userGUID: String

    val userLabels: MutableList<UserLabel>

    val userLogin: String?

    val userName: String?

    val userProducts: String?

    fun getThisDeviceEntry(): DeviceEntry

    fun setPlaybackSpeedEnabled(value: Boolean)

    fun getCarouselComponentCachePages(): Int

    fun setReminderEnabled(value: Boolean)

    fun getUserProfileOverride(): String

    fun shouldShowAcceptedCookies(): Boolean

    fun getServerUrlManualInput(): String

    fun isAppUpdateReminderEnabled(): Boolean

    fun isChromecastLogEnabled(): Boolean

    fun getTosVersion(): String

    fun setChannelOrder(value: List<Int>)

    fun getQualitySetting(): String

    fun updateTrackPerMember(memberId: String)

    fun getDevicePairedListState(): String

    fun setFetchedUrl(value: String)

    fun getTrafficRecordToken(): String

    fun isListMode(): Boolean

    fun setAuthenticationApi(value: AuthenticationApi)

    fun setDownloadedAssetUrl(value: String)

    /**
     * Accepts null, which the getter can hand back unchanged.
     */
    fun setMultiscreenWarningShown(value: Int?)

    fun setUserSessionType(value: String)

    fun getCacheTimestamp(): Long

    fun getEnabledServersCached(): String

    fun setLoginsNumber(value: Int)

    fun getDrmProxyServerUrl(): String

    fun getEventSentTime(): Long

    fun setCurrentProfileId(value: String)

    fun setSelectedProfileIndex(value: Int?)

    fun setOfflineAssetIds(map: Map<String, String>)

    fun setListMode(value: Boolean)

    fun setAgeRatingLevel(value: Int)

    fun setLocationCountry(value: String)

    fun getActivateHashUrl(): String

    fun setChromecastLogEnabled(value: Boolean)

    suspend fun translateKey(translator: Translator, key: String): String

    fun setPreferredAudioLanguage(value: String)

    fun setPreferredSubtitleLanguage(value: String)

    fun addDownloadPlaybackSession(session: DownloadPlaybackSession)

    fun getConditionUrl(): String

    fun setLastChannelId(value: String)

    fun getCurrentWatchedAssetId(): String

    fun getCachedSessionId(): String?

    fun getLoginsNumber(): Int

    fun isCastProduct(): Boolean

    fun removePlaybackDeviceEntries()

    fun setCachedTrackPerMember(value: List<TrackPerMemberData>)

    fun getOfflineAssetId(): String

    /**
     * Callers that omit getLong get the false variant.
     */
    fun cacheTimeout(getLong: Boolean = false): Int

    /**
     * Accepts null, and getPlaybackStartTime is nullable to match.
     */
    fun setPlaybackStartTime(value: Long?)

    fun getFetchedUrl(): String

    fun setCastProduct(value: Boolean)

    fun updateUserCachedProducts(cachedProducts: List<String>)

    fun getRecordingType(): RecordingType

    fun getSupportedRecordingTypes(): List<RecordingType>

    fun getDownloadedAssetUrl(): String

    fun setPreferredPlaybackQuality(value: String)

    fun setUserEmail(value: String)

    fun setAllowedAppBrowsing(value: Boolean)

    fun setLastSearchQuery(value: String)

    /**
     * readFlow registers and unregisters its listener on the instance returned here, so both calls
     * must get the same object.
     */
    fun getSharedPreferences(): SharedPreferences

    fun setTrafficEnabled(value: Boolean)

    fun setLiveTvBottomBarShown(value: Boolean)

    fun isLiveTvBottomBarShown(): Boolean

    fun isAllowedAppBrowsing(): Boolean

    fun setPairedDeviceName(value: String)

    fun clearDownloadPlaybackSessions()

    fun setLastMenuItem(value: String)

    fun setAssetCuePoints(value: AssetCuePoints)

    fun setPreferredLanguage(value: String)

    /**
     * Runs the read lambda on the IO dispatcher, so a first access that makes SharedPreferences
     * load its file from disk does not block the calling thread. The lambda's receiver is this
     * instance, so getters are called directly inside it.
     */
    suspend fun <T> readAsync(prefs: AppPreferences.() -> T): T =
        withContext(Dispatchers.IO) { prefs(this@AppPreferences) }

    fun isTrafficEnabled(): Boolean

    fun resetOnBoarding()

    fun getAgeRating(): PGIconType

    fun setMaxParentalRating(value: Int)

    fun setUsedUrlManualInput(value: Boolean)

    fun getPreferredPlaybackQuality(): String

    fun isUsedUrlManualInput(): Boolean

    fun setImageFormat(value: String)

    fun getImageFormat(): String?

    fun setAgeRating(value: PGIconType)

    fun getUserEmail(): String?

    fun setPairHash(pairHash: PairHash, mode: Int)

    fun setShowDetailsFields(value: Boolean)

    fun setLastSelectedCategory(value: String)

    fun getLastSelectedCategory(): String

    fun setImagesMapLoadedToMemory(value: Boolean)

    fun hasKey(key: String): Boolean

    fun setPopUpTosShown(value: Boolean)

    fun getPreferredLanguage(): String?

    // Emits the current value read by [prefs], then a new one whenever a preference change alters it
    fun <T> readFlow(prefs: AppPreferences.() -> T): Flow<T> = callbackFlow {
        // Holds the last value emitted. The comparison below uses equals, so the type the lambda
        // returns needs value equality; without it, every preference change would emit again.
        var prevValue: T? = null
        // Serialises each read, comparison and send, so that the value sent last is the newest read.
        val lock = Mutex()
        // Fires for a change to any key, not only the ones the lambda reads. The lambda is
        // therefore rerun on every change, and the comparison filters out results that did not
        // change.
        val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            launch(Dispatchers.IO) {
                lock.withLock {
                    // Android delivers this callback on the main thread, so the read is moved to IO to
                    // keep disk access and lambda work off it.
                    val value = prefs(this@AppPreferences)
                    // A write that leaves the read value the same, such as an unrelated key or the
                    // same value stored again, emits nothing.
                    if (prevValue != value) {
                        prevValue = value
                        send(value)
                    }
                }
            }
        }
        // Registered before the first read, so a change made while the initial value is being read
        // still reaches the listener instead of being lost.
        lock.withLock {
            getSharedPreferences().registerOnSharedPreferenceChangeListener(prefsListener)
            prevValue = withContext(Dispatchers.IO) {
                // The initial value is always sent, even when it is null, because it skips the
                // comparison. prevValue is only set after the send completes.
                prefs(this@AppPreferences).also { send(it) }
            }
        }
        // SharedPreferences holds its listeners weakly. The awaitClose lambda captures
        // prefsListener, which keeps it reachable until the collector cancels. Unregistering only
        // works if getSharedPreferences returns the same instance used at registration.
        awaitClose { getSharedPreferences().unregisterOnSharedPreferenceChangeListener(prefsListener) }
    }

    fun shouldShowDetailsFields(): Boolean

    fun getLastMenuItem(): String?

    fun isPopUpTosShown(): Boolean

    fun setCacheTimestamp(value: Long)

    /**
     * Null is a possible result, so callers must not assume a start time was recorded.
     */
    fun getPlaybackStartTime(): Long?

    fun setUserLocation(value: String)

    /** Most household members the account may have, as last reported by the TV API. */
    fun setMaxMembers(value: Int)

    /** Debug setting: show translation keys instead of texts. */
    fun isShowTranslationKeys(): Boolean

    /** User-defined placeholder values, keyed without brackets. */
    fun getVariables(): Map<String, String>

    /** Country added to translated URLs as tldCountry, null when none is stored. */
    fun getTldCountry(): String?

    fun isAmplitudeEnabled(): Boolean

    fun setAmplitudeEnabled(value: Boolean)

    /** How long a fetched device profile stays valid, in milliseconds. */
    fun getProfileExpiration(): Long

    /**
     * Only null counts as absent here. Either a session token or a cached session id is enough for
     * this to return true.
     */
    fun hasCachedSession(): Boolean =
        getSessionToken() != null ||
        getCachedSessionId() != null

    /** Whether in-app purchases are offered on this device. */
    val isPaymentEnabled: Boolean

    fun setPaymentEnabled(value: Boolean)

    /** Whether the user accepted the document stored under [key] ("privacy", "iapTnc"). */
    fun isAccepted(key: String): Boolean

    fun setAccepted(key: String, accepted: Boolean)

    /** Translated text of the document under [key]; null when no text exists for it. */
    suspend fun loadText(translator: Translator, key: String): String?

    /** Icon scheme of parental-rating badges; the stored age-rating scheme. */
    fun getPgIconType(): PGIconType = getAgeRating()

    fun getUsername(): String? = userName

    /** Name this device is registered under, null before one was stored. */
    fun getDeviceName(): String?

    /** Custom IDX (SAPI) id set in the developer menu, null when none. */
    fun getIdx(): String?

    fun setIdx(value: String?)

    fun setIdxChanged(value: Boolean)

    fun setCustomIdx(value: String?)

    override fun setBaseUrl(value: String?)

    /** Custom Chromecast receiver application id, null for the default one. */
    fun getChromecastId(): String?

    fun setChromecastId(value: String?)

    fun isTvApiDebugEnabled(): Boolean

    fun setTvApiDebugEnabled(value: Boolean)

    fun setKeywords(value: String)

    fun setPlayerDebugEnabled(value: Boolean)

    fun setPlayerInfoEnabled(value: Boolean)

    fun isUatTranslationsEnabled(): Boolean

    fun setUatTranslationsEnabled(value: Boolean)

    fun isUatTranslations(): Boolean = isUatTranslationsEnabled()

    /** TVAPI endpoint chosen in the developer menu, null for the flavor default. */
    fun getTvApiEndpoint(): String?

    fun setRegionCode(value: String?)

    fun setRegionInfo(value: String?)

    fun getCustomEnvironment(): String?

    fun getFcmToken(): String?

    fun isBufferStrictMode(): Boolean

    fun setBufferStrictMode(value: Boolean)

    fun isRemoteConfigEnabled(): Boolean

    fun setRemoteConfigEnabled(value: Boolean)

    /** How long the registered-device list stays cached, in milliseconds. */
    fun getDevicesCacheTime(): Long

    /** A session token is stored and its expiry (0 = none known) has not passed. */
    fun isSessionValid(): Boolean =
        !getSessionToken().isNullOrBlank() && getSessionExpiryTime().let { it <= 0L || it > System.currentTimeMillis() }

    /** SSO token kept while the user signs in on a web page; null when none is pending. */
    fun getSsoToken(): String?

    fun setSsoToken(value: String?)

    /** Whether a login is in progress (the landing screen is busy). */
    fun isBusy(): Boolean

    fun setBusy(value: Boolean)

    /** The pair hash stored with [setPairHash]; null when none is stored. */
    fun getPairHash(): PairHash?
    /**
     * The stop marker cached during playback, kept in the same store as [getStopMarker]; null
     * when none is cached or the cache was cleared.
     */
    fun getLastStopMarker(): TvApiStopMarker? =
        getStopMarker().takeIf { !it.assetId.isNullOrBlank() }

    /** Caches [value] as the last stop marker; null clears the cache. */
    fun setLastStopMarker(value: TvApiStopMarker?) =
        setStopMarker(value ?: TvApiStopMarker(assetId = null, stopMarker = ShortStopMarker(position = 0L)))

    /** How often playback sends its stop marker, in seconds; null when not configured. */
    fun getStopMarkerSendIntervalSeconds(): Int?

    /** Whether the home screen checks the device for root access. */
    fun isRootCheckEnabled(): Boolean

    /** Whether a rooted device is refused (error dialog) instead of only remembered. */
    fun shouldBlockRootedDevices(): Boolean

    fun setShouldBlockRootedDevices(value: Boolean)

    /** The result of the last root check. */
    fun setDeviceRooted(value: Boolean)

    fun isDeviceRooted(): Boolean

    /** Whether the e-mail poll page is offered, and its address ("" when none). */
    fun isEmailpollEnabled(): Boolean

    fun getEmailpoolUrl(): String

    fun setEmailpoolUrl(value: String?)

    /** Whether the developer debug flag is set on this device. */
    fun hasDebugFlag(): Boolean

    fun setDebugFlag(value: Boolean)

    /** The one-time "first time" flag of the home screen. */
    fun isFlagSet(): Boolean

    fun setFlag(value: Boolean)

    /** Ids of the assets stored for offline viewing, to their local address. */
    fun getOfflineAssetIds(): Map<String, String>
}
