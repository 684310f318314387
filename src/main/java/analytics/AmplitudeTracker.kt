/*
 * Turns each tracked call into one queued event and sends the queue as batches. Every tracker
 * method builds a property map and calls send, which drops the call when tracking is off, stamps
 * the event with the user, device, session and build details, appends it to pending and launches a
 * flush on scope. flush holds flushLock for the whole upload, so flushes run one at a time. Each
 * flush sends a snapshot of pending and removes it unless the collector answered 429 or 5xx.
 * identify is separate: it is never queued and gets no retry. pending is shared across threads and
 * is only touched inside synchronized(pending).
 */
package analytics

import ads.AdProgress
import analytics.api.AnalyticsApi
import analytics.api.IdentifyEvent
import analytics.api.IdentifyRequest
import analytics.api.UploadEvent
import analytics.api.UploadRequest
import analytics.api.UploadResponse
import analytics.api.UserPropertySet
import android.os.Build
import android.util.Log
import app.analytics2.AnalyticsTracker
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Response
import java.io.IOException
import java.util.Locale
import java.util.UUID

/**
 * The app's [AnalyticsTracker]: every tracked call becomes one event of the analytics collector's
 * batch API ([AnalyticsApi], built on first send), stamped with the user, device and analytics session. Events wait in
 * a queue and go up in batches from [scope]; a batch that fails to reach the collector stays
 * queued for the next flush, a batch the collector rejects (400, a missing field) is dropped.
 * Nothing is queued while tracking is switched off ([setEnabled], the device profile's switch).
 */
class AmplitudeTracker(
    private val api: () -> AnalyticsApi,
    private val apiKey: String,
    private val identity: Identity,
    private val appVersion: String?,
    private val scope: CoroutineScope,
    enabled: Boolean,
) : AnalyticsTracker {

    /** Who and where the events come from, read for every event. */
    interface Identity {
        /** The signed-in user; null before sign-in (the device then stands for the user). */
        fun userId(): String?
        fun deviceId(): String
        /** The analytics session (its start time), null or below 1 when none runs. */
        fun sessionId(): Long?
        fun language(): String?
        fun country(): String?
    }

    @Volatile
    var isEnabled: Boolean = enabled
        private set

    /**
     * Filled by send on any thread and drained by flush on scope, always under
     * synchronized(pending). Events stay in the order they were sent.
     */
    private val pending = ArrayList<UploadEvent>()
    /**
     * A Mutex rather than synchronized, because the upload suspends while the lock is held. A
     * second flush waits and then takes its snapshot only after the first has removed its batch,
     * so a delivered batch is not sent twice.
     */
    private val flushLock = Mutex()
    /**
     * Only answer uses this, to read an UploadResponse out of an error body.
     */
    private val gson = Gson()

    /** Switches event sending on or off; switching off drops what is waiting. */
    fun setEnabled(enabled: Boolean) {
        // The flag is set before the queue is cleared, so a send that checks it afterwards queues
        // nothing. A flush that already took its snapshot still uploads it; its removeAll
        // afterwards finds nothing left to remove.
        isEnabled = enabled
        if (!enabled) synchronized(pending) { pending.clear() }
    }

    /** Events waiting to be sent. */
    fun pendingCount(): Int = synchronized(pending) { pending.size }

    // ---- sending ---------------------------------------------------------------------------

    private fun send(eventType: String, properties: Map<String, Any?> = emptyMap()) {
        // Calls made while tracking is off are lost; they are not kept for later.
        if (!isEnabled) return
        // Null property values are filtered out, and a map left empty becomes null. For example,
        // mapOf("id" to null) yields eventProperties = null. time is epoch milliseconds as text,
        // and insertId is a fresh random UUID for each event.
        val event = UploadEvent(
            userId = userId(),
            deviceId = identity.deviceId(),
            eventType = eventType,
            eventProperties = properties.filterValues { it != null }.mapValues { it.value!! }.takeIf { it.isNotEmpty() },
            time = System.currentTimeMillis().toString(),
            insertId = UUID.randomUUID().toString(),
            sessionId = sessionId(),
            appVersion = appVersion,
            platform = PLATFORM,
            osVersion = Build.VERSION.RELEASE,
            deviceManufacturer = Build.MANUFACTURER,
            deviceModel = Build.MODEL,
        )
        // A flush is launched for every event. Because flushes queue on flushLock, a burst of ten
        // sends usually uploads once, and the later flushes find pending empty and return null.
        synchronized(pending) { pending += event }
        scope.launch { flush() }
    }

    /**
     * Sends the waiting events as one batch. Returns the collector's answer, null when nothing
     * was waiting or the collector could not be reached (the events then stay queued).
     */
    suspend fun flush(): UploadResponse? = flushLock.withLock {
        // A copy, so send can keep appending during the upload. Events added meanwhile are not in
        // this batch and wait for the next flush.
        val batch = synchronized(pending) { pending.toList() }
        // With nothing waiting, no request is made.
        if (batch.isEmpty()) return null
        // api() is called inside the try, so the API is built at the first flush that has events.
        val response = try {
            api().upload(UploadRequest(apiKey, batch))
        } catch (e: IOException) {
            // The batch was never removed, so it goes out again with the next flush, together with
            // any newer events.
            Log.w(TAG, "analytics upload failed, ${batch.size} events kept", e)
            return null
        }
        // Sent or rejected (4xx): either way the batch is done with (a rejected one would fail
        // again). A server error or rate limit keeps it queued for the next flush.
        val code = response.code()
        // Worked cases: 200 or 400 remove the batch; 429 or 503 keep it. Only the snapshot's
        // events are removed, so events queued during the upload survive.
        if (code != 429 && code !in 500..599) synchronized(pending) { pending.removeAll(batch.toSet()) }
        // The non-success warning also covers 429 and 5xx, whose events stay queued.
        answer(response).also { if (!response.isSuccessful) Log.w(TAG, "analytics batch rejected: $it") }
    }

    /** Sends the user's properties to the collector (the identify call). */
    suspend fun identify(userInfo: UserInfoModel): UploadResponse? {
        // Unlike send, nothing is queued here. The request goes out at once, and a failure is not
        // retried.
        if (!isEnabled) return null
        // The user id comes straight from userInfo, without the device-id fallback that send
        // applies. The session is sent as text and is null when none runs.
        val event = IdentifyEvent(
            userId = userInfo.userId,
            deviceId = identity.deviceId(),
            eventType = IDENTIFY_EVENT,
            userProperties = UserPropertySet(
                brandName = userInfo.brandName,
                communityName = userInfo.communityName,
                userType = userInfo.userType,
                products = userInfo.productsValue,
                featureLevel = userInfo.featureLevel?.toString(),
            ),
            appVersion = appVersion,
            platform = PLATFORM,
            osVersion = Build.VERSION.RELEASE,
            deviceManufacturer = Build.MANUFACTURER,
            deviceModel = Build.MODEL,
            country = identity.country(),
            language = identity.language(),
            startVersion = appVersion,
            sessionId = sessionId()?.toString(),
            environment = null,
        )
        // answer reads the collector's reply from either the success body or the error body.
        return try {
            answer(api().identify(IdentifyRequest(apiKey, listOf(event))))
        } catch (e: IOException) {
            // The identify call is lost; the next trackUserInfo sends a new one.
            Log.w(TAG, "identify failed", e)
            null
        }
    }

    /**
     * Retrofit gives body() only for 2xx responses; otherwise the error body is parsed as an
     * UploadResponse. Unparsable JSON gives null, and use closes the reader.
     */
    private fun answer(response: Response<UploadResponse>): UploadResponse? =
        response.body() ?: response.errorBody()?.charStream()?.use { runCatching { gson.fromJson(it, UploadResponse::class.java) }.getOrNull() }

    /**
     * A null or blank user id falls back to the device id. For example, "  " sends the device id.
     */
    private fun userId(): String = identity.userId()?.takeIf { it.isNotBlank() } ?: identity.deviceId()

    /**
     * Session values of 0 or below, such as -1, give null, and the event then carries no session.
     */
    private fun sessionId(): String? = identity.sessionId()?.takeIf { it > 0 }?.toString()

    /**
     * page_id comes first, followed by the extra pairs. A null pageId is later dropped by send's
     * null filter, so such events have no page_id.
     */
    private fun page(pageId: String?, vararg more: Pair<String, Any?>) = mapOf(PAGE_ID to pageId, *more)

    // ---- AnalyticsTracker --------------------------------------------------------------------

    override fun trackEvent(name: String, params: Map<String, String>?) = send(name, params.orEmpty())
    /**
     * Every override below runs through send, so each is subject to isEnabled and the queue.
     * trackUserInfo is the exception: it goes through identify.
     */
    override fun trackSimpleEvent(name: String) = send(name)
    override fun trackEventWithParams(name: String, additionalParams: Map<String, String>?) = send(name, additionalParams.orEmpty())
    override fun trackParams(params: Map<String, String>) = send("params", params)
    override fun trackParam(param: String) = send("param", mapOf("param" to param))
    override fun trackAction(action: String) = send("action", mapOf("action" to action))
    override fun trackProfileOpen() = send("profile_open")
    override fun trackHomeOpen() = send("home_open")
    override fun trackSettingsOpen() = send("settings_open")
    override fun trackEpgOpen() = send("epg_open")
    override fun trackLoginState(isLoggedIn: Boolean) = send("login_state", mapOf("logged_in" to isLoggedIn))
    /**
     * identify is a suspend function, so it is launched on scope; its answer is discarded.
     */
    override fun trackUserInfo(userInfoModel: UserInfoModel) {
        scope.launch { identify(userInfoModel) }
    }
    override fun trackFocus() = send("focus")
    override fun trackFeedPageView(pageId: String, feedID: String) = send("feed_page_view", page(pageId, "feed_id" to feedID))
    /**
     * A single method reports both kinds: isNav picks the event name, and the properties are the
     * same for both.
     */
    override fun trackDiscoveryAssetClicked(pageId: String, feedID: String, title: String, feedPos: String, assetPos: String, isNav: Boolean) =
        send(if (isNav) "discovery_nav_clicked" else "discovery_asset_clicked",
            page(pageId, "feed_id" to feedID, "title" to title, "feed_pos" to feedPos, "asset_pos" to assetPos))
    override fun trackPageView(pageId: String) = send("page_view", page(pageId))
    override fun trackAssetPageView(pageId: String, assetTitle: String, seriesTitle: String, genres: String) =
        send("asset_page_view", page(pageId, ASSET_TITLE to assetTitle, SERIES_TITLE to seriesTitle, "genres" to genres))
    override fun trackAssetDetails(pageId: String, assetTitle: String, seriesTitle: String) =
        send("asset_details", page(pageId, ASSET_TITLE to assetTitle, SERIES_TITLE to seriesTitle))
    override fun trackAssetInfo(pageId: String, assetTitle: String, seriesTitle: String) =
        send("asset_info", page(pageId, ASSET_TITLE to assetTitle, SERIES_TITLE to seriesTitle))
    override fun trackAssetPreview(pageId: String, assetTitle: String, seriesTitle: String) =
        send("asset_preview", page(pageId, ASSET_TITLE to assetTitle, SERIES_TITLE to seriesTitle))
    override fun trackAssetState(pageId: String, state: Boolean, assetTitle: String) =
        send("asset_state", page(pageId, STATE to state, ASSET_TITLE to assetTitle))
    /**
     * The event name is built from the enum entry's name, lowercased with Locale.ROOT so the
     * result does not depend on the device locale. An entry named X gives asset_x.
     */
    override fun trackAssetType(pageId: String, state: Boolean, assetType: AssetType, assetTitle: String) =
        send("asset_${assetType.name.lowercase(Locale.ROOT)}", page(pageId, STATE to state, ASSET_TITLE to assetTitle))
    /**
     * The event name is the recommendation type's typeName, so each type becomes its own event.
     */
    override fun trackRecommendation(recType: AnalyticsTracker.NpvrType, pageId: String, state: Boolean, assetTitle: String) =
        send(recType.typeName, page(pageId, STATE to state, ASSET_TITLE to assetTitle))
    override fun trackSeasonSelected(season: String, seriesId: String, seriesTitle: String) =
        send("season_selected", mapOf("season" to season, "series_id" to seriesId, SERIES_TITLE to seriesTitle))
    override fun trackContentOwner(assetTitleWithType: String, owner: String) =
        send("content_owner", mapOf(ASSET_TITLE to assetTitleWithType, OWNER to owner))
    override fun trackFilter(filterPageName: String, pageId: String, filter: String) =
        send("filter", page(pageId, "filter_page" to filterPageName, "filter" to filter))
    override fun trackPageExit() = send("page_exit")
    override fun trackAvatarSelected(avatarId: String) = send("avatar_selected", mapOf("avatar_id" to avatarId))
    override fun trackPackageSelected(packageId: String, planId: String) = send("package_selected", mapOf(PACKAGE_ID to packageId, "plan_id" to planId))
    /**
     * The event name comes from the progress entry. For example, FIRST_QUARTILE gives
     * "ad_first_quartile" and COMPLETE gives "ad_complete".
     */
    override fun trackAdProgress(adId: String, progress: AdProgress) = send("ad_${progress.eventName}", mapOf("ad_id" to adId))
    override fun trackAdClick(adId: String) = send("ad_click", mapOf("ad_id" to adId))
    override fun trackAdSkipped() = send("ad_skipped")
    override fun trackAdEnd() = send("ad_end")
    override fun trackPlaybackStart() = send("playback_start")
    override fun trackCellularBlock(isCellularBlocked: Boolean) = send("cellular_block", mapOf(STATE to isCellularBlocked))
    /**
     * When the exception has no message, its simple class name stands in, so the error property is
     * always present.
     */
    override fun trackPlaybackException(e: Exception, contentId: String, type: String) =
        send("playback_error", mapOf("content_id" to contentId, "type" to type, ERROR to (e.message ?: e.javaClass.simpleName)))
    /**
     * eventName is supplied by the caller. A null contentOwner is dropped by send, while the other
     * values are always included.
     */
    override fun trackPlayerEvent(eventName: String, pageId: String, startingPoint: PlayerStartingPoint, type: String, assetTitle: String, contentOwner: String?, seriesTitle: String, contentGenre: String) =
        send(eventName, page(pageId, "starting_point" to startingPoint.value, "type" to type, ASSET_TITLE to assetTitle, OWNER to contentOwner, SERIES_TITLE to seriesTitle, "genre" to contentGenre))
    override fun trackTrackSelection(pageId: String, assetTitle: String, owner: String, audioOption: String, subtitleOption: String) =
        send("track_selection", page(pageId, ASSET_TITLE to assetTitle, OWNER to owner, "audio" to audioOption, "subtitle" to subtitleOption))
    override fun trackQualityChange(pageId: String, quality: String) = send("quality_change", page(pageId, "quality" to quality))
    override fun trackVolumeLevel(level: Int) = send("volume_level", mapOf("level" to level))
    override fun trackCast(castType: String, pageId: String) = send("cast", page(pageId, "cast_type" to castType))
    override fun trackPlayButton(pageId: String, assetTitle: String, seriesTitle: String) =
        send("play_button", page(pageId, ASSET_TITLE to assetTitle, SERIES_TITLE to seriesTitle))
    override fun trackPageOpen(pageId: String) = send("page_open", page(pageId))
    override fun trackPageClose(pageId: String) = send("page_close", page(pageId))
    override fun trackPageRelogin(pageId: String) = send("page_relogin", page(pageId))
    override fun trackOptionSelected(pageId: String, option: String) = send("option_selected", page(pageId, "option" to option))
    override fun trackPackageView(pageId: String) = send("package_view", page(pageId))
    /**
     * pageId may be null here; type is sent as the page type's typeName.
     */
    override fun trackWebPage(type: AnalyticsTracker.PageType, pageId: String?) = send("web_page", page(pageId, "type" to type.typeName))
    override fun trackKidsMode(isKids: Boolean) = send("kids_mode", mapOf(STATE to isKids))
    /**
     * A single method emits either session_start or session_end, with no properties.
     */
    override fun trackSession(state: Boolean) = send(if (state) "session_start" else "session_end")
    /**
     * The full class name is sent here, whereas trackPlaybackException uses the simple name. A
     * null message becomes empty text rather than being dropped.
     */
    override fun trackThrowable(throwable: Throwable) =
        send("exception", mapOf(ERROR to (throwable.message ?: ""), "class" to throwable.javaClass.name))
    override fun trackDownloadError(assetTitle: String, seriesTitle: String, errorCode: String?) =
        send("download_error", mapOf(ASSET_TITLE to assetTitle, SERIES_TITLE to seriesTitle, "error_code" to errorCode))
    override fun trackPageError(pageId: String, errorCode: String, messageDesc: String) =
        send("page_error", page(pageId, "error_code" to errorCode, ERROR to messageDesc))
    override fun trackErrorMessage(message: String) = send("error_message", mapOf(MESSAGE to message))
    override fun trackInfoMessage(message: String) = send("info_message", mapOf(MESSAGE to message))
    override fun trackMessageShown(title: String, message_type: String, from: String) =
        send("message_shown", mapOf("title" to title, "message_type" to message_type, "from" to from))
    override fun trackScreenTitle(title: String) = send("screen_title", mapOf("title" to title))
    override fun trackSwipeZap(id: String?, pageId: String) = send("swipe_zap", page(pageId, "id" to id))
    override fun trackSearch(query: String) = send("search", mapOf("query" to query))
    override fun trackPlayerReady() = send("player_ready")
    override fun trackAppLaunch() = send("app_launch")
    override fun trackStart() = send("start")
    override fun trackPackage(packageId: String) = send("package", mapOf(PACKAGE_ID to packageId))
    override fun trackPackageOpen(packageId: String) = send("package_open", mapOf(PACKAGE_ID to packageId))
    override fun trackLoginOption(selectedLogin: String, pageId: String) = send("login_option", page(pageId, "option" to selectedLogin))
    override fun trackPlanSelected(packageId: String, planId: String, pageId: String) =
        send("plan_selected", page(pageId, PACKAGE_ID to packageId, "plan_id" to planId))
    override fun trackSubscribeStart() = send("subscribe_start")
    override fun trackRetry() = send("retry")
    override fun trackSkip() = send("skip")
    override fun trackCheckoutStart() = send("checkout_start")
    override fun trackSubscriptionView() = send("subscription_view")
    override fun trackSignupStart() = send("signup_start")
    override fun trackLoginStart() = send("login_start")
    override fun trackLogOut() = send("logout")
    override fun trackAutoPlay(autoStart: Boolean) = send("autoplay", mapOf(STATE to autoStart))
    override fun trackPlayerOpen() = send("player_open")
    override fun trackPlayerClose() = send("player_close")
    override fun trackVideoStart() = send("video_start")
    override fun trackVideoEnd() = send("video_end")
    override fun trackAssetOpen(assetTitle: String) = send("asset_open", mapOf(ASSET_TITLE to assetTitle))
    override fun trackAssetStart(assetTitle: String, owner: String, seriesTitle: String) =
        send("asset_start", mapOf(ASSET_TITLE to assetTitle, OWNER to owner, SERIES_TITLE to seriesTitle))
    override fun trackAssetEnd(assetTitle: String, seriesTitle: String, genres: String) =
        send("asset_end", mapOf(ASSET_TITLE to assetTitle, SERIES_TITLE to seriesTitle, "genres" to genres))
    override fun trackToggleState(checked: Boolean) = send("toggle", mapOf(STATE to checked))
    override fun trackUserType(userType: String) = send("user_type", mapOf("user_type" to userType))
    /**
     * The boolean is sent as the text "phone" or "email".
     */
    override fun trackLoginMethod(isByPhoneNumber: Boolean) = send("login_method", mapOf("method" to if (isByPhoneNumber) "phone" else "email"))
    override fun trackLogOutDone() = send("logout_done")
    override fun trackProfileDeleteStart() = send("profile_delete_start")
    override fun trackProfileDeleteDone() = send("profile_delete_done")
    override fun trackProfileDeleteCancel() = send("profile_delete_cancel")
    override fun trackAssetWatched(pageId: String, assetTitle: String, seriesTitle: String) =
        send("asset_watched", page(pageId, ASSET_TITLE to assetTitle, SERIES_TITLE to seriesTitle))

    companion object {
        private const val TAG = "Analytics"
        private const val PLATFORM = "Android"
        // The escaped dollar keeps Kotlin from reading $identify as a string template; the
        // constant is the literal text starting with a dollar sign.
        const val IDENTIFY_EVENT = "\$identify"
        private const val PAGE_ID = "page_id"
        private const val ASSET_TITLE = "asset_title"
        private const val SERIES_TITLE = "series_title"
        private const val OWNER = "owner"
        private const val STATE = "state"
        private const val PACKAGE_ID = "package_id"
        private const val ERROR = "error"
        private const val MESSAGE = "message"
    }
}
