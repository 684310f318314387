/*
 * Keeps the app's settings and signed-in session data in one private SharedPreferences file. Every
 * getter reads its key directly with a fixed default, and every setter goes through edit, so
 * writes are visible to the next read at once. Structured values pass through readJson and
 * writeJson. A missing or unreadable JSON value comes back as null, and the caller then turns it
 * into an empty list, empty map or default object. Nullable setters remove their key on null, so
 * the getters that check contains can report "never set" as null. clearSession drops only the keys
 * in SESSION_KEYS and leaves every other key in place.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.di3.Translator
import app.flavor.FlavorConstants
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
import com.google.gson.reflect.TypeToken
import npvr.RecordingType

/**
 * [AppPreferences] over one Android [SharedPreferences] file. Plain values are stored under their
 * own keys; lists, maps and model objects are stored as JSON. The same SharedPreferences instance
 * is handed out by [getSharedPreferences], so listeners registered by readFlow see every write.
 */
class AppPreferencesImpl(
    context: Context,
    private val flavorConstants: FlavorConstants,
) : AppPreferences {

    /**
     * Opened in private mode under PREFS_FILE. Within one process the platform hands out the same
     * SharedPreferences object for the same name, so other code opening PREFS_FILE shares its
     * in-memory state with this class.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    /**
     * A single Gson with default settings handles both directions. It is also exposed through
     * getGson, so outside code that reads these JSON values uses the same field naming as the
     * writes here.
     */
    private val gson = Gson()

    /**
     * Every setter goes through here, so all puts and removes inside one block land as a single
     * commit. setPairHash, for example, stores the hash and the mode together, and clearSession
     * removes all session keys at once.
     */
    private inline fun edit(block: SharedPreferences.Editor.() -> Unit) {
        // apply() updates the in-memory map at once and writes the file in the background. A read
        // right after a set therefore sees the new value, but the caller never learns whether the
        // disk write failed.
        prefs.edit().apply(block).apply()
    }

    /**
     * The type is reified, so the anonymous TypeToken captures the full generic type, such as
     * List<TrackPerMemberData>. Gson then builds real model objects instead of generic maps.
     */
    private inline fun <reified T> readJson(key: String): T? {
        // A missing key returns null at once, before Gson is involved.
        val json = prefs.getString(key, null) ?: return null
        return try {
            // A stored literal "null" also parses to null, so it reads the same as a missing key.
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: RuntimeException) {
            // Malformed or mismatched JSON reads as null rather than crashing. The bad string
            // stays stored until the key is written again or removed.
            null
        }
    }

    private fun writeJson(key: String, value: Any?) {
        // Null removes the key instead of storing the JSON text "null", so the readers fall back
        // to their defaults. Any other value replaces the whole stored JSON.
        edit { if (value == null) remove(key) else putString(key, gson.toJson(value)) }
    }

    /**
     * Returns the same instance used for every read and write here, so writes through either path
     * are seen by both.
     */
    override fun getSharedPreferences(): SharedPreferences = prefs

    override fun getGson(): Gson = gson

    /**
     * True as soon as the key holds any value, whatever its type, including an empty string.
     */
    override fun hasKey(key: String): Boolean = prefs.contains(key)

    override fun registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.registerOnSharedPreferenceChangeListener(listener)

    override fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.unregisterOnSharedPreferenceChangeListener(listener)

    /** Forgets everything tied to the signed-in session; device-wide settings stay. */
    override fun clearSession() = edit {
        // Only these keys are removed. Keys that are not listed, such as device_id, tv_base_url
        // and preferred_language, survive a sign-out, so any new per-user key has to be added to
        // SESSION_KEYS to be cleared.
        SESSION_KEYS.forEach { remove(it) }
    }

    /**
     * Sets the flag back to false rather than removing it.
     */
    override fun resetPopupShown() = edit { putBoolean("popup_shown", false) }

    override fun setPopupShownToTrue() = edit { putBoolean("popup_shown", true) }

    override fun setShowAcceptedCookies(show: Boolean) = edit { putBoolean("show_accepted_cookies", show) }

    /**
     * Defaults to true, so a fresh install shows the cookie notice until it is turned off.
     */
    override fun shouldShowAcceptedCookies(): Boolean = prefs.getBoolean("show_accepted_cookies", true)

    /**
     * Removing the key makes getLastTimeViewed return its default of 0.
     */
    override fun resetLastTimeViewed() = edit { remove("last_time_viewed") }

    /**
     * Writes 0, which is the same value getOnBoardingStep returns for a missing key.
     */
    override fun resetOnBoarding() = edit { putInt("on_boarding_step", 0) }

    /**
     * After this, getThisDeviceEntry returns its fallback entry with an empty id.
     */
    override fun removePlaybackDeviceEntries() = edit { remove("this_device_entry") }

    /**
     * Both a missing key and unreadable JSON give an empty list.
     */
    override fun getTrackPerMember(): List<TrackPerMemberData> =
        readJson<List<TrackPerMemberData>>("track_per_member") ?: emptyList()

    /** Replaces the stored track of each member in the list, keeping the other members' entries. */
    override fun updateTrackPerMember(trackPerMemberData: List<TrackPerMemberData>) {
        // Only the member ids being written are collected, so entries for other members survive
        // the merge.
        val updatedIds = trackPerMemberData.map { it.memberId }.toSet()
        // Example: stored [A:x, B:y] updated with [B:z, C:w] becomes [A:x, B:z, C:w]. Untouched
        // entries keep their order and come first, followed by the new list as given. Duplicate
        // ids in the input are both stored. The read and the write happen as separate steps, not
        // as one edit.
        writeJson("track_per_member", getTrackPerMember().filter { it.memberId !in updatedIds } + trackPerMemberData)
    }

    /** Drops the stored track of the given member (the member was removed). */
    override fun updateTrackPerMember(memberId: String) {
        // An unknown id leaves the list as it was, but the list is still written back.
        writeJson("track_per_member", getTrackPerMember().filter { it.memberId != memberId })
    }

    /**
     * Reads the same key as getSupportedRecordingTypes, so both calls always return the same list.
     */
    override fun getAutoplayPlayer(): List<RecordingType> = getSupportedRecordingTypes()

    /**
     * Stores the enum names joined by commas, for example [A, B] becomes "A,B". An empty list
     * stores "", which reads back as an empty list.
     */
    override fun updateAutoplayPlayer(recordingType: List<RecordingType>) =
        edit { putString("supported_recording_types", recordingType.joinToString(",") { it.name }) }

    /**
     * Blank pieces are dropped before mapping, so "" or a trailing comma adds no entry. Each
     * remaining name is passed to RecordingType.fromName.
     */
    override fun getSupportedRecordingTypes(): List<RecordingType> =
        prefs.getString("supported_recording_types", null)
            ?.split(",")
            ?.filter { it.isNotBlank() }
            ?.map { RecordingType.fromName(it) }
            ?: emptyList()

    /** The preferred recording type: the first supported one, NONE when nothing is supported. */
    override fun getRecordingType(): RecordingType = getSupportedRecordingTypes().firstOrNull() ?: RecordingType.NONE

    /** Cache lifetime in milliseconds; the long variant is for data that changes rarely. */
    override fun cacheTimeout(getLong: Boolean): Int =
        if (getLong) prefs.getInt("cache_timeout_long", LONG_CACHE_TIMEOUT_MS)
        else prefs.getInt("cache_timeout", CACHE_TIMEOUT_MS)

    /**
     * Missing or unreadable JSON gives an empty list. userProducts also builds on this value.
     */
    override fun getUserCachedProducts(): List<String> =
        readJson<List<String>>("user_cached_products") ?: emptyList()

    /**
     * Replaces the whole stored list. Passing an empty list stores "[]", and userProducts then
     * reports null.
     */
    override fun updateUserCachedProducts(cachedProducts: List<String>) = writeJson("user_cached_products", cachedProducts)

    /**
     * Missing or unreadable JSON gives an empty list.
     */
    override fun getDownloadPlaybackSessions(): List<DownloadPlaybackSession> =
        readJson<List<DownloadPlaybackSession>>("download_playback_sessions") ?: emptyList()

    /**
     * Reads the stored list, adds the session at the end and writes the whole list back. Sessions
     * are not checked for duplicates, so adding the same session twice stores it twice.
     */
    override fun addDownloadPlaybackSession(session: DownloadPlaybackSession) =
        writeJson("download_playback_sessions", getDownloadPlaybackSessions() + session)

    /**
     * Removes the key, so getDownloadPlaybackSessions returns an empty list afterwards.
     */
    override fun clearDownloadPlaybackSessions() = edit { remove("download_playback_sessions") }

    /**
     * Both keys are written in one commit, and both are in SESSION_KEYS.
     */
    override fun setPairHash(pairHash: PairHash, mode: Int) = edit {
        // Serialized with the shared Gson, which is what getPairHash expects when it reads the
        // value back.
        putString("pair_hash", gson.toJson(pairHash))
        putInt("pair_mode", mode)
    }

    /**
     * The map is stored as a JSON object. getOfflineAssetIds reads it back as a map, or an empty
     * map if it is missing.
     */
    override fun setOfflineAssetIds(map: Map<String, String>) = writeJson("offline_asset_ids", map)

    /**
     * Parsed fresh on every access, so the returned list is a new object each time. Changing it
     * saves nothing; only setUserLabels stores labels.
     */
    override val userLabels: MutableList<UserLabel>
        get() = readJson<MutableList<UserLabel>>("user_labels") ?: mutableListOf()

    /**
     * Replaces all stored labels. The key is cleared on sign-out.
     */
    override fun setUserLabels(value: List<UserLabel>) = writeJson("user_labels", value)

    /** With the translation-keys debug setting on, the key itself is shown. */
    override suspend fun translateKey(translator: Translator, key: String): String =
        if (isShowTranslationKeys()) key else translator.translateKeyAsync(key)

    /**
     * Returns "" when no session is stored. getCachedSessionId reads the same key but turns ""
     * into null.
     */
    override fun getApiSessionKey(): String = prefs.getString("api_session_key", "") ?: ""
    override fun setApiSessionKey(value: String) = edit { putString("api_session_key", value) }
    /**
     * Defaults to false until setAutologinEnabled stores a value.
     */
    override fun isAutologinEnabled(): Boolean = prefs.getBoolean("autologin_enabled", false)
    override fun setUserProvider(value: String) = edit { putString("user_provider", value) }
    /**
     * Unlike most string getters here, this one gives null instead of "" when nothing is stored.
     */
    override fun getSessionToken(): String? = prefs.getString("session_token", null)
    override fun setSessionToken(value: String) = edit { putString("session_token", value) }
    override fun setParentalControlLevel(value: Int) = edit { putInt("parental_control_level", value) }
    override fun setThisDeviceEntry(value: DeviceEntry) = writeJson("this_device_entry", value)
    /**
     * Returns "" until a base URL is stored, so callers cannot tell "unset" apart from an empty
     * value.
     */
    override fun getTvBaseUrl(): String = prefs.getString("tv_base_url", "") ?: ""
    override fun getTvSessionUrl(): String = prefs.getString("tv_session_url", "") ?: ""
    override fun setTvBaseUrl(value: String) = edit { putString("tv_base_url", value) }
    override fun setTvSessionUrl(value: String) = edit { putString("tv_session_url", value) }
    override fun setAutologinEnabled(value: Boolean) = edit { putBoolean("autologin_enabled", value) }
    /**
     * Returns 0 when no level has been stored.
     */
    override fun getParentalControlLevel(): Int = prefs.getInt("parental_control_level", 0)
    override fun setParentalGuidanceLevel(value: Int) = edit { putInt("parental_guidance_level", value) }
    override fun getParentalGuidanceLevel(): Int = prefs.getInt("parental_guidance_level", 0)
    override fun isPinOnceValidated(): Boolean = prefs.getBoolean("pin_once_validated", false)
    override fun isEntitledSoon(): Boolean = prefs.getBoolean("entitled_soon", false)
    override fun setLicenseType(value: String) = edit { putString("license_type", value) }
    override fun setLoginId(value: String) = edit { putString("login_id", value) }
    override fun getLastEpgUpdateTime(): Long = prefs.getLong("last_epg_update_time", 0L)
    override fun getLicenseType(): String = prefs.getString("license_type", "") ?: ""
    /**
     * Looks up the stored enum name among AuthenticationApi values. A missing key or a name that
     * matches no value gives TVAPI.
     */
    override fun getAuthenticationApi(): AuthenticationApi = AuthenticationApi.values().firstOrNull { it.name == prefs.getString("authentication_api", null) } ?: AuthenticationApi.TVAPI
    override fun setPairUserName(value: String) = edit { putString("pair_user_name", value) }
    override fun setPinOnceValidated(value: Boolean) = edit { putBoolean("pin_once_validated", value) }
    override fun setUserImageId(value: String) = edit { putString("user_image_id", value) }
    override fun setOnBoardingStep(value: Int) = edit { putInt("on_boarding_step", value) }
    override fun getUpdatesLastCheck(): Long = prefs.getLong("updates_last_check", 0L)
    override fun setEntitledSoon(value: Boolean) = edit { putBoolean("entitled_soon", value) }
    override fun isUserPaired(): Boolean = prefs.getBoolean("user_paired", false)
    override fun setUpdatesReminder(value: Int) = edit { putInt("updates_reminder", value) }
    override fun setUserImageUrl(value: String) = edit { putString("user_image_url", value) }
    /**
     * Returns null when the key is absent, either never set or removed by
     * setMultiscreenWarningShown(null). The 0 default is never returned, because contains is
     * checked first.
     */
    override fun getMultiscreenWarningShown(): Int? = if (prefs.contains("multiscreen_warning_shown")) prefs.getInt("multiscreen_warning_shown", 0) else null
    override fun setPhysicalAndLocalLanguageMap(value: Map<String, String>) = writeJson("physical_and_local_language_map", value)
    override fun setUserPaired(value: Boolean) = edit { putBoolean("user_paired", value) }
    override fun setDefaultUserImageTag(value: String) = edit { putString("default_user_image_tag", value) }
    override fun getLoginId(): String = prefs.getString("login_id", "") ?: ""
    override fun setUserAdmin(value: Boolean) = edit { putBoolean("user_admin", value) }
    override fun getRemindToVoteNextTime(): Long = prefs.getLong("remind_to_vote_next_time", 0L)
    override fun setSelectedSubLanguage(value: String) = edit { putString("selected_sub_language", value) }
    /**
     * Stored as a JSON array of ints. A missing or unreadable value gives an empty list.
     */
    override fun getChannelOrder(): List<Int> = readJson<List<Int>>("channel_order") ?: emptyList()
    override fun isUserAdmin(): Boolean = prefs.getBoolean("user_admin", false)
    override fun setManualGoToPlayUrl(value: String) = edit { putString("manual_go_to_play_url", value) }
    override fun setInPlayerMode(value: Boolean) = edit { putBoolean("in_player_mode", value) }
    override fun isInPlayerMode(): Boolean = prefs.getBoolean("in_player_mode", false)
    override fun setStopMarker(value: TvApiStopMarker) = writeJson("stop_marker", value)
    override fun getUserProvider(): String = prefs.getString("user_provider", "") ?: ""
    override fun getLocationDateTaken(): Long = prefs.getLong("location_date_taken", 0L)
    override fun getUpdatesReminder(): Int = prefs.getInt("updates_reminder", 0)
    override fun setLogFields(value: String) = edit { putString("log_fields", value) }
    override fun setAllAssetPlayHour(value: Boolean) = edit { putBoolean("all_asset_play_hour", value) }
    override fun setAutoplayNextEpisode(value: Boolean) = edit { putBoolean("autoplay_next_episode", value) }
    override fun isAllAssetPlayHour(): Boolean = prefs.getBoolean("all_asset_play_hour", false)
    override fun setLatestUserEmail(value: String) = edit { putString("latest_user_email", value) }
    override fun setNptCache(value: String) = edit { putString("npt_cache", value) }
    override fun setApplicationVersionCode(value: Int) = edit { putInt("application_version_code", value) }
    /**
     * Defaults to true, so the next episode plays automatically until the user turns it off.
     */
    override fun isAutoplayNextEpisode(): Boolean = prefs.getBoolean("autoplay_next_episode", true)
    override fun getApplicationVersionCode(): Int = prefs.getInt("application_version_code", 0)
    override fun isManualInputPerformed(): Boolean = prefs.getBoolean("manual_input_performed", false)
    override fun setManualInputPerformed(value: Boolean) = edit { putBoolean("manual_input_performed", value) }
    override fun setAutologinWarningShown(value: String) = edit { putString("autologin_warning_shown", value) }
    override fun setRtsp(value: String) = edit { putString("rtsp", value) }
    override fun setDebugRtspAudio(value: String) = edit { putString("debug_rtsp_audio", value) }
    override fun setLastEpgUpdateTime(value: Long) = edit { putLong("last_epg_update_time", value) }
    override fun getOnBoardingStep(): Int = prefs.getInt("on_boarding_step", 0)
    override fun setAssetRatings(value: List<AssetLabelResponse>) = writeJson("asset_ratings", value)
    override fun isParentPinDialogShownWhenPlaying(): Boolean = prefs.getBoolean("parent_pin_dialog_shown_when_playing", false)
    override fun getNptTimeOverrideMin(): Long = prefs.getLong("npt_time_override_min", 0L)
    /**
     * Missing or unreadable JSON gives an empty list.
     */
    override fun getAssetRatings(): List<AssetLabelResponse> = readJson<List<AssetLabelResponse>>("asset_ratings") ?: emptyList()
    override fun setParentPinDialogShownWhenPlaying(value: Boolean) = edit { putBoolean("parent_pin_dialog_shown_when_playing", value) }
    override fun isInAppReviewShown(): Boolean = prefs.getBoolean("in_app_review_shown", false)
    override fun setUpdatesLastCheck(value: Long) = edit { putLong("updates_last_check", value) }
    override fun setDebugRtspVideo(value: String) = edit { putString("debug_rtsp_video", value) }
    override fun setSwimUrl(value: String) = edit { putString("swim_url", value) }
    override fun getManualGoToPlayUrl(): String = prefs.getString("manual_go_to_play_url", "") ?: ""
    override fun setInAppReviewShown(value: Boolean) = edit { putBoolean("in_app_review_shown", value) }
    override fun isNightModeEnabled(): Boolean = prefs.getBoolean("night_mode_enabled", false)
    override fun getSelectedSubLanguage(): String = prefs.getString("selected_sub_language", "") ?: ""
    override fun isDeepLinkToPlay(): Boolean = prefs.getBoolean("deep_link_to_play", false)
    override fun setUserProfileOverride(value: String) = edit { putString("user_profile_override", value) }
    override fun setNightModeEnabled(value: Boolean) = edit { putBoolean("night_mode_enabled", value) }
    override fun getNptCache(): String = prefs.getString("npt_cache", "") ?: ""
    override fun setRemindToVoteNextTime(value: Long) = edit { putLong("remind_to_vote_next_time", value) }
    override fun setNoSubtitlesMemory(value: List<String>) = writeJson("no_subtitles_memory", value)
    override fun getRecentlyWatchedBarSize(): Int = prefs.getInt("recently_watched_bar_size", 0)
    /**
     * Without a stored marker, returns one with a null first field and position 0, so callers
     * never get null.
     */
    override fun getStopMarker(): TvApiStopMarker = readJson<TvApiStopMarker>("stop_marker") ?: TvApiStopMarker(null, ShortStopMarker(position = 0L))
    /**
     * Null when the key was never stored, so callers can tell "no interval configured" apart from
     * 0.
     */
    override fun getStopMarkerSendIntervalSeconds(): Int? = if (prefs.contains("stop_marker_send_interval_seconds")) prefs.getInt("stop_marker_send_interval_seconds", 0) else null
    override fun getLogFields(): String = prefs.getString("log_fields", "") ?: ""
    override fun setServerUrlManualInput(value: String) = edit { putString("server_url_manual_input", value) }
    override fun getCachedTrackPerMember(): List<TrackPerMemberData> = readJson<List<TrackPerMemberData>>("cached_track_per_member") ?: emptyList()
    override fun isMiniLogger(): Boolean = prefs.getBoolean("mini_logger", false)
    override fun setRecentlyWatchedBarSize(value: Int) = edit { putInt("recently_watched_bar_size", value) }
    override fun setTosVersion(value: String) = edit { putString("tos_version", value) }
    override fun setSelectedVideoResolution(value: String) = edit { putString("selected_video_resolution", value) }
    override fun getLatestUserEmail(): String = prefs.getString("latest_user_email", "") ?: ""
    override fun setQualitySetting(value: String) = edit { putString("quality_setting", value) }
    /**
     * Missing or unreadable JSON gives an empty map.
     */
    override fun getPhysicalAndLocalLanguageMap(): Map<String, String> = readJson<Map<String, String>>("physical_and_local_language_map") ?: emptyMap()
    override fun isPlayerNumberDebug(): Boolean = prefs.getBoolean("player_number_debug", false)
    override fun setDeepLinkToPlay(value: Boolean) = edit { putBoolean("deep_link_to_play", value) }
    override fun setNptTimeOverrideMin(value: Long) = edit { putLong("npt_time_override_min", value) }
    override fun setCarouselComponentCachePages(value: Int) = edit { putInt("carousel_component_cache_pages", value) }
    override fun getAutologinWarningShown(): String = prefs.getString("autologin_warning_shown", "") ?: ""
    override fun setMiniLogger(value: Boolean) = edit { putBoolean("mini_logger", value) }
    override fun getNoSubtitlesMemory(): List<String> = readJson<List<String>>("no_subtitles_memory") ?: emptyList()
    override fun setDevicePairedListState(value: String) = edit { putString("device_paired_list_state", value) }
    override fun setLocationDateTaken(value: Long) = edit { putLong("location_date_taken", value) }
    override fun getLastLoginTime(): Long = prefs.getLong("last_login_time", 0L)
    override fun getRtsp(): String = prefs.getString("rtsp", "") ?: ""
    override fun getDebugRtspAudio(): String = prefs.getString("debug_rtsp_audio", "") ?: ""
    override fun isSwimEnabled(): Boolean = prefs.getBoolean("swim_enabled", false)
    override fun getSessionExpiryTime(): Long = prefs.getLong("session_expiry_time", 0L)
    override fun setEventSent(value: Int) = edit { putInt("event_sent", value) }
    override fun isNoVod(): Boolean = prefs.getBoolean("no_vod", false)
    override fun setTrafficRecordToken(value: String) = edit { putString("traffic_record_token", value) }
    override fun getLastTimeViewed(): Long = prefs.getLong("last_time_viewed", 0L)
    override fun setEnabledServersCached(value: String) = edit { putString("enabled_servers_cached", value) }
    override fun setPreferredCapping(value: Int) = edit { putInt("preferred_capping", value) }
    override fun setSwimEnabled(value: Boolean) = edit { putBoolean("swim_enabled", value) }
    override fun getDebugRtspVideo(): String = prefs.getString("debug_rtsp_video", "") ?: ""
    /**
     * Without a stored value, returns a new AssetCuePoints() rather than null.
     */
    override fun getAssetCuePoints(): AssetCuePoints = readJson<AssetCuePoints>("asset_cue_points") ?: AssetCuePoints()
    override fun setNoVod(value: Boolean) = edit { putBoolean("no_vod", value) }
    override fun setDrmProxyServerUrl(value: String) = edit { putString("drm_proxy_server_url", value) }
    override fun isHlsPlayerEnabled(): Boolean = prefs.getBoolean("hls_player_enabled", false)
    override fun getEventSent(): Int = prefs.getInt("event_sent", 0)
    /**
     * Defaults to true, so reminders are on until the user switches them off.
     */
    override fun isReminderEnabled(): Boolean = prefs.getBoolean("reminder_enabled", true)
    override fun getPreferredCapping(): Int = prefs.getInt("preferred_capping", 0)
    override fun setActivateHashUrl(value: String) = edit { putString("activate_hash_url", value) }
    override fun isPlaybackSpeedEnabled(): Boolean = prefs.getBoolean("playback_speed_enabled", false)
    override fun getSwimUrl(): String = prefs.getString("swim_url", "") ?: ""
    /**
     * Null when absent. setSelectedProfileIndex(null) and clearSession both remove this key.
     */
    override fun getSelectedProfileIndex(): Int? = if (prefs.contains("selected_profile_index")) prefs.getInt("selected_profile_index", 0) else null
    override fun setConditionUrl(value: String) = edit { putString("condition_url", value) }
    override fun isPlayerReinitializationEnabled(): Boolean = prefs.getBoolean("player_reinitialization_enabled", false)
    override fun setLastLoginTime(value: Long) = edit { putLong("last_login_time", value) }
    override fun setCurrentWatchedAssetId(value: String) = edit { putString("current_watched_asset_id", value) }
    override fun setHlsPlayerEnabled(value: Boolean) = edit { putBoolean("hls_player_enabled", value) }
    override fun setOfflineAssetId(value: String) = edit { putString("offline_asset_id", value) }
    /**
     * Like the properties that follow, this reads the preference on every access and caches
     * nothing.
     */
    override val countryCode: String
        get() = prefs.getString("location_country", "") ?: ""
    override val deviceId: String
        get() = prefs.getString("device_id", "") ?: ""
    override val entitlementsUserType: String
        get() = prefs.getString("user_session_type", "") ?: ""
    override val firebaseInstanceId: String
        get() = prefs.getString("firebase_instance_id", "") ?: ""
    /**
     * Uses the same key as getPreferredLanguage and setPreferredLanguage.
     */
    override val languageCode: String?
        get() = prefs.getString("preferred_language", null)
    /**
     * Uses the same key as getCustomEnvironment and savePlatform. Here a missing value reads as
     * "", while getCustomEnvironment reads it as null.
     */
    override val platform: String
        get() = prefs.getString("tvapi_platform", "") ?: ""
    override val resellerId: String?
        get() = prefs.getString("reseller_id", null)
    override val userGUID: String
        get() = prefs.getString("user_guid", "") ?: ""
    /**
     * Uses the same key as getLoginId, but gives null instead of "" when the key is missing.
     */
    override val userLogin: String?
        get() = prefs.getString("login_id", null)
    /**
     * Reads the value written by setPairUserName.
     */
    override val userName: String?
        get() = prefs.getString("pair_user_name", null)
    /**
     * Null when no products are cached. Otherwise the ids are joined by commas, for example
     * ["a","b"] becomes "a,b".
     */
    override val userProducts: String?
        get() = getUserCachedProducts().takeIf { it.isNotEmpty() }?.joinToString(",")
    /**
     * Without a stored entry, returns an entry with an empty id, so callers never get null.
     */
    override fun getThisDeviceEntry(): DeviceEntry = readJson<DeviceEntry>("this_device_entry") ?: DeviceEntry(id = "")
    override fun setPlaybackSpeedEnabled(value: Boolean) = edit { putBoolean("playback_speed_enabled", value) }
    override fun getCarouselComponentCachePages(): Int = prefs.getInt("carousel_component_cache_pages", 0)
    override fun setReminderEnabled(value: Boolean) = edit { putBoolean("reminder_enabled", value) }
    override fun getUserProfileOverride(): String = prefs.getString("user_profile_override", "") ?: ""
    override fun getServerUrlManualInput(): String = prefs.getString("server_url_manual_input", "") ?: ""
    override fun isAppUpdateReminderEnabled(): Boolean = prefs.getBoolean("app_update_reminder_enabled", true)
    override fun isChromecastLogEnabled(): Boolean = prefs.getBoolean("chromecast_log_enabled", false)
    override fun getTosVersion(): String = prefs.getString("tos_version", "") ?: ""
    override fun setChannelOrder(value: List<Int>) = writeJson("channel_order", value)
    override fun getQualitySetting(): String = prefs.getString("quality_setting", "") ?: ""
    override fun getDevicePairedListState(): String = prefs.getString("device_paired_list_state", "") ?: ""
    override fun setFetchedUrl(value: String) = edit { putString("fetched_url", value) }
    override fun getTrafficRecordToken(): String = prefs.getString("traffic_record_token", "") ?: ""
    override fun isListMode(): Boolean = prefs.getBoolean("list_mode", false)
    override fun setAuthenticationApi(value: AuthenticationApi) = edit { putString("authentication_api", value.name) }
    override fun setDownloadedAssetUrl(value: String) = edit { putString("downloaded_asset_url", value) }
    /**
     * Null removes the key, so getMultiscreenWarningShown then returns null.
     */
    override fun setMultiscreenWarningShown(value: Int?) = edit { if (value == null) remove("multiscreen_warning_shown") else putInt("multiscreen_warning_shown", value) }
    override fun setUserSessionType(value: String) = edit { putString("user_session_type", value) }
    override fun getCacheTimestamp(): Long = prefs.getLong("cache_timestamp", 0L)
    override fun getEnabledServersCached(): String = prefs.getString("enabled_servers_cached", "") ?: ""
    override fun setLoginsNumber(value: Int) = edit { putInt("logins_number", value) }
    override fun getDrmProxyServerUrl(): String = prefs.getString("drm_proxy_server_url", "") ?: ""
    override fun getEventSentTime(): Long = prefs.getLong("event_sent_time", 0L)
    override fun setCurrentProfileId(value: String) = edit { putString("current_profile_id", value) }
    /**
     * Null removes the key, so getSelectedProfileIndex then returns null.
     */
    override fun setSelectedProfileIndex(value: Int?) = edit { if (value == null) remove("selected_profile_index") else putInt("selected_profile_index", value) }
    override fun setListMode(value: Boolean) = edit { putBoolean("list_mode", value) }
    override fun setAgeRatingLevel(value: Int) = edit { putInt("age_rating_level", value) }
    override fun setLocationCountry(value: String) = edit { putString("location_country", value) }
    override fun getActivateHashUrl(): String = prefs.getString("activate_hash_url", "") ?: ""
    override fun setChromecastLogEnabled(value: Boolean) = edit { putBoolean("chromecast_log_enabled", value) }
    override fun setPreferredAudioLanguage(value: String) = edit { putString("preferred_audio_language", value) }
    override fun setPreferredSubtitleLanguage(value: String) = edit { putString("preferred_subtitle_language", value) }
    override fun getConditionUrl(): String = prefs.getString("condition_url", "") ?: ""
    override fun setLastChannelId(value: String) = edit { putString("last_channel_id", value) }
    override fun getCurrentWatchedAssetId(): String = prefs.getString("current_watched_asset_id", "") ?: ""
    /**
     * Uses the same key as getApiSessionKey, but both a missing value and "" give null.
     * CanPlayAsset depends on the presence of a session through hasCachedSession.
     */
    override fun getCachedSessionId(): String? = prefs.getString("api_session_key", null)?.takeIf { it.isNotEmpty() }
    override fun getLoginsNumber(): Int = prefs.getInt("logins_number", 0)
    override fun isCastProduct(): Boolean = prefs.getBoolean("cast_product", false)
    override fun setCachedTrackPerMember(value: List<TrackPerMemberData>) = writeJson("cached_track_per_member", value)
    override fun getOfflineAssetId(): String = prefs.getString("offline_asset_id", "") ?: ""
    /**
     * Null removes the key, so getPlaybackStartTime can return null instead of 0.
     */
    override fun setPlaybackStartTime(value: Long?) = edit { if (value == null) remove("playback_start_time") else putLong("playback_start_time", value) }
    override fun getFetchedUrl(): String = prefs.getString("fetched_url", "") ?: ""
    override fun setCastProduct(value: Boolean) = edit { putBoolean("cast_product", value) }
    override fun getDownloadedAssetUrl(): String = prefs.getString("downloaded_asset_url", "") ?: ""
    override fun setPreferredPlaybackQuality(value: String) = edit { putString("preferred_playback_quality", value) }
    override fun setUserEmail(value: String) = edit { putString("user_email", value) }
    override fun setAllowedAppBrowsing(value: Boolean) = edit { putBoolean("allowed_app_browsing", value) }
    override fun setLastSearchQuery(value: String) = edit { putString("last_search_query", value) }
    override fun setTrafficEnabled(value: Boolean) = edit { putBoolean("traffic_enabled", value) }
    override fun setLiveTvBottomBarShown(value: Boolean) = edit { putBoolean("live_tv_bottom_bar_shown", value) }
    override fun isLiveTvBottomBarShown(): Boolean = prefs.getBoolean("live_tv_bottom_bar_shown", false)
    override fun isAllowedAppBrowsing(): Boolean = prefs.getBoolean("allowed_app_browsing", false)
    override fun setPairedDeviceName(value: String) = edit { putString("paired_device_name", value) }
    override fun setLastMenuItem(value: String) = edit { putString("last_menu_item", value) }
    override fun setAssetCuePoints(value: AssetCuePoints) = writeJson("asset_cue_points", value)
    override fun setPreferredLanguage(value: String) = edit { putString("preferred_language", value) }
    override fun isTrafficEnabled(): Boolean = prefs.getBoolean("traffic_enabled", false)
    /**
     * A missing key or an unknown name falls back to PGIconType.Nicam.
     */
    override fun getAgeRating(): PGIconType = PGIconType.values().firstOrNull { it.name == prefs.getString("age_rating", null) } ?: PGIconType.Nicam
    override fun setMaxParentalRating(value: Int) = edit { putInt("max_parental_rating", value) }
    override fun setUsedUrlManualInput(value: Boolean) = edit { putBoolean("used_url_manual_input", value) }
    override fun getPreferredPlaybackQuality(): String = prefs.getString("preferred_playback_quality", "") ?: ""
    override fun isUsedUrlManualInput(): Boolean = prefs.getBoolean("used_url_manual_input", false)
    override fun setImageFormat(value: String) = edit { putString("image_format", value) }
    override fun getImageFormat(): String? = prefs.getString("image_format", null)
    override fun setAgeRating(value: PGIconType) = edit { putString("age_rating", value.name) }
    override fun getUserEmail(): String? = prefs.getString("user_email", null)
    override fun setShowDetailsFields(value: Boolean) = edit { putBoolean("show_details_fields", value) }
    override fun setLastSelectedCategory(value: String) = edit { putString("last_selected_category", value) }
    override fun getLastSelectedCategory(): String = prefs.getString("last_selected_category", "") ?: ""
    override fun setImagesMapLoadedToMemory(value: Boolean) = edit { putBoolean("images_map_loaded_to_memory", value) }
    override fun setPopUpTosShown(value: Boolean) = edit { putBoolean("pop_up_tos_shown", value) }
    override fun getPreferredLanguage(): String? = prefs.getString("preferred_language", null)
    override fun shouldShowDetailsFields(): Boolean = prefs.getBoolean("show_details_fields", false)
    override fun getLastMenuItem(): String? = prefs.getString("last_menu_item", null)
    override fun isPopUpTosShown(): Boolean = prefs.getBoolean("pop_up_tos_shown", false)
    override fun setCacheTimestamp(value: Long) = edit { putLong("cache_timestamp", value) }
    /**
     * Null when no start time is stored. The 0 default is never returned, because contains is
     * checked first.
     */
    override fun getPlaybackStartTime(): Long? = if (prefs.contains("playback_start_time")) prefs.getLong("playback_start_time", 0L) else null
    override fun setUserLocation(value: String) = edit { putString("user_location", value) }
    override fun setMaxMembers(value: Int) = edit { putInt("max_members", value) }
    override fun isShowTranslationKeys(): Boolean = prefs.getBoolean("show_translation_keys", false)
    /**
     * Missing or unreadable JSON gives an empty map.
     */
    override fun getVariables(): Map<String, String> = readJson<Map<String, String>>("variables") ?: emptyMap()
    override fun getTldCountry(): String? = prefs.getString("tld_country", null)
    override fun isAmplitudeEnabled(): Boolean = prefs.getBoolean("amplitude_enabled", false)
    override fun setAmplitudeEnabled(value: Boolean) = edit { putBoolean("amplitude_enabled", value) }
    override fun getProfileExpiration(): Long = prefs.getLong("profile_expiration", 0L)

    /**
     * Reads the preference on every access and defaults to false.
     */
    override val isPaymentEnabled: Boolean
        get() = prefs.getBoolean("payment_enabled", false)

    override fun setPaymentEnabled(value: Boolean) = edit { putBoolean("payment_enabled", value) }

    /**
     * Each consent gets its own key made from the "accepted_" prefix and the given key, for
     * example "tos" becomes "accepted_tos". A key that was never set reads as false.
     */
    override fun isAccepted(key: String): Boolean = prefs.getBoolean("accepted_$key", false)

    override fun setAccepted(key: String, accepted: Boolean) = edit { putBoolean("accepted_$key", accepted) }

    /**
     * The translation of [key] as HTML, so the dialog that shows it keeps its styling and links; a
     * translator that has no text for it hands back the key itself.
     */
    override suspend fun loadText(translator: Translator, key: String): String? =
        translator.translateAsCharSequence(key).takeIf { it.isNotBlank() && it.toString() != key }
            ?.let { if (it is android.text.Spanned) android.text.Html.toHtml(it, android.text.Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE) else it.toString() }
    // ---- developer settings, about screen and device list ----

    private fun putOrRemove(key: String, value: String?) = edit { if (value == null) remove(key) else putString(key, value) }

    /**
     * Returns the name of the stored device entry, or of the fallback entry when none is stored.
     */
    override fun getDeviceName(): String? = getThisDeviceEntry().name
    override fun getIdx(): String? = prefs.getString("idx_id", null)
    /**
     * Null removes the key, so getIdx and getIdxId both return null afterwards.
     */
    override fun setIdx(value: String?) = putOrRemove("idx_id", value)
    override fun setIdxChanged(value: Boolean) = edit { putBoolean("idx_changed", value) }
    /**
     * Writes the same key as setIdx, so a custom value replaces the stored one.
     */
    override fun setCustomIdx(value: String?) = setIdx(value)
    /**
     * getBaseUrl reads this same key.
     */
    override fun setBaseUrl(value: String?) = putOrRemove("idx_base_url", value)
    override fun getChromecastId(): String? = prefs.getString("chromecast_receiver_id", null)
    /**
     * Null removes the stored receiver id, so getChromecastId returns null afterwards.
     */
    override fun setChromecastId(value: String?) = putOrRemove("chromecast_receiver_id", value)
    override fun isTvApiDebugEnabled(): Boolean = prefs.getBoolean("tvapi_debug_enabled", false)
    override fun setTvApiDebugEnabled(value: Boolean) = edit { putBoolean("tvapi_debug_enabled", value) }
    override fun setKeywords(value: String) = edit { putString("keywords", value) }
    override fun setPlayerDebugEnabled(value: Boolean) = edit { putBoolean("player_debug_enabled", value) }
    override fun setPlayerInfoEnabled(value: Boolean) = edit { putBoolean("player_info_enabled", value) }
    override fun isUatTranslationsEnabled(): Boolean = prefs.getBoolean("uat_translations_enabled", false)
    override fun setUatTranslationsEnabled(value: Boolean) = edit { putBoolean("uat_translations_enabled", value) }
    override fun getTvApiEndpoint(): String? = prefs.getString("tvapi_endpoint", null)
    override fun setRegionCode(value: String?) = putOrRemove("region_code", value)
    override fun setRegionInfo(value: String?) = putOrRemove("region_info", value)
    /**
     * Reads the key that savePlatform writes and the platform property also reads.
     */
    override fun getCustomEnvironment(): String? = prefs.getString("tvapi_platform", null)
    override fun getFcmToken(): String? = prefs.getString("fcm_token", null)
    override fun isBufferStrictMode(): Boolean = prefs.getBoolean("buffer_strict_mode", false)
    override fun setBufferStrictMode(value: Boolean) = edit { putBoolean("buffer_strict_mode", value) }
    /**
     * Defaults to true, so remote configuration is used until it is switched off.
     */
    override fun isRemoteConfigEnabled(): Boolean = prefs.getBoolean("remote_config_enabled", true)
    override fun setRemoteConfigEnabled(value: Boolean) = edit { putBoolean("remote_config_enabled", value) }
    /**
     * Without a stored value, the default is 5 × 60 × 1000 = 300,000 ms.
     */
    override fun getDevicesCacheTime(): Long = prefs.getLong("devices_cache_time", DEVICES_CACHE_TIME_MS)
    // ---- login ----
    override fun getSsoToken(): String? = prefs.getString("sso_token", null)
    /**
     * Null removes the token instead of storing an empty string.
     */
    override fun setSsoToken(value: String?) = putOrRemove("sso_token", value)
    override fun isBusy(): Boolean = prefs.getBoolean("login_busy", false)
    override fun setBusy(value: Boolean) = edit { putBoolean("login_busy", value) }
    /**
     * Uses the shared Gson with the class itself, since PairHash is not generic. Malformed JSON
     * gives null through runCatching instead of throwing.
     */
    override fun getPairHash(): PairHash? =
        prefs.getString("pair_hash", null)?.let { runCatching { gson.fromJson(it, PairHash::class.java) }.getOrNull() }

    // ---- SharedPrefs: the low-level settings, in this same store ----
    override fun getBaseUrl(): String? = prefs.getString("idx_base_url", null)
    /**
     * Reads the same key as getIdx.
     */
    override fun getIdxId(): String? = prefs.getString("idx_id", null)
    override fun setDeviceId(deviceId: String) = edit { putString("device_id", deviceId) }
    override fun loadDebugVariant(): String? = prefs.getString("debug_variant", null)
    override fun saveDebugVariant(type: String?) = putOrRemove("debug_variant", type)
    /**
     * Delegates to getTvApiEndpoint, and saveTvApiEndpoint writes the same key, so both pairs stay
     * in step.
     */
    override fun loadTvApiEndpoint(): String? = getTvApiEndpoint()
    override fun saveTvApiEndpoint(endpoint: String?) = putOrRemove("tvapi_endpoint", endpoint)
    /**
     * Writing null removes the key, so platform then reads "" and getCustomEnvironment reads null.
     */
    override fun savePlatform(platform: String?) = putOrRemove("tvapi_platform", platform)
    /**
     * Null when no background time has been stored, so the 0 default is never returned.
     */
    override fun getAmplitudeTimeWentBackground(): Long? =
        if (prefs.contains("amplitude_time_went_background")) prefs.getLong("amplitude_time_went_background", 0L) else null
    override fun setAmplitudeTimeWentBackground(time: Long) = edit { putLong("amplitude_time_went_background", time) }
    /**
     * Returns 0 until an id is stored. isSessionActive treats 0 as "no session running".
     */
    override fun getSessionId(): Long = prefs.getLong("amplitude_session_id", 0L)
    override fun setSessionId(sessionId: Long) = edit { putLong("amplitude_session_id", sessionId) }
    /** An analytics session runs from the moment an id (its start time) is stored. */
    override fun isSessionActive(): Boolean = getSessionId() > 0L
    override fun isMembersEnabled(): Boolean = prefs.getBoolean("members_enabled", false)
    override fun setMembersEnabled(enabled: Boolean) = edit { putBoolean("members_enabled", enabled) }
    /**
     * Setting null removes the key, so the getter returns null afterwards.
     */
    override var selectedQuality: String?
        get() = prefs.getString("download_selected_quality", null)
        set(value) = putOrRemove("download_selected_quality", value)
    override var wifiOnly: Boolean
        get() = prefs.getBoolean("download_wifi_only", false)
        set(value) = edit { putBoolean("download_wifi_only", value) }
    /** The member in use: the one whose track choices the player applies ([getCurrentMemberId]). */
    override var selectedMemberId: String?
        get() = getCurrentMemberId()
        set(value) = setCurrentMemberId(value)
    /** Stored as a comma-separated list when the system properties are applied; empty before that. */
    override fun bitrates(): List<Int> =
        prefs.getString("download_bitrates", null)?.split(',')?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()
    /**
     * Defaults to false until setRememberChoice stores a value.
     */
    override fun isRememberChoice(): Boolean = prefs.getBoolean("download_remember_choice", false)
    override fun setRememberChoice(remember: Boolean) = edit { putBoolean("download_remember_choice", remember) }

    // ---- home screen ----
    override fun isRootCheckEnabled(): Boolean = prefs.getBoolean("root_check_enabled", true)
    override fun shouldBlockRootedDevices(): Boolean = prefs.getBoolean("block_rooted_devices", false)
    override fun setShouldBlockRootedDevices(value: Boolean) = edit { putBoolean("block_rooted_devices", value) }
    override fun setDeviceRooted(value: Boolean) = edit { putBoolean("device_rooted", value) }
    override fun isDeviceRooted(): Boolean = prefs.getBoolean("device_rooted", false)
    /**
     * Derived from the URL, not stored separately. Setting the URL to null removes it, which reads
     * as "" and makes this false.
     */
    override fun isEmailpollEnabled(): Boolean = getEmailpoolUrl().isNotBlank()
    override fun getEmailpoolUrl(): String = prefs.getString("emailpoll_url", "") ?: ""
    override fun setEmailpoolUrl(value: String?) = putOrRemove("emailpoll_url", value)
    override fun hasDebugFlag(): Boolean = prefs.getBoolean("debug_flag", false)
    override fun setDebugFlag(value: Boolean) = edit { putBoolean("debug_flag", value) }
    override fun isFlagSet(): Boolean = prefs.getBoolean("first_time_flag", false)
    /**
     * Writes the key that isFlagSet reads.
     */
    override fun setFlag(value: Boolean) = edit { putBoolean("first_time_flag", value) }
    /**
     * Missing or unreadable JSON gives an empty map. setOfflineAssetIds writes this key.
     */
    override fun getOfflineAssetIds(): Map<String, String> = readJson<Map<String, String>>("offline_asset_ids") ?: emptyMap()

    companion object {
        // Internal so other code in the module can open the same file by name.
        internal const val PREFS_FILE = "app_preferences"
        // 5 × 60 × 1000 = 300,000 ms, which is 5 minutes.
        private const val CACHE_TIMEOUT_MS = 5 * 60 * 1000
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day and still fits in an Int.
        private const val LONG_CACHE_TIMEOUT_MS = 24 * 60 * 60 * 1000
        // A Long because it is the default for getLong. The value is 300,000 ms.
        private const val DEVICES_CACHE_TIME_MS = 5 * 60 * 1000L

        // These 19 keys are removed together by clearSession. Keys left out of this list,
        // device-wide settings included, survive a sign-out.
        private val SESSION_KEYS = listOf(
            "api_session_key", "session_token", "login_id", "user_paired", "user_admin",
            "user_provider", "user_session_type", "user_email", "user_image_id", "user_image_url",
            "current_profile_id", "selected_profile_index", "user_cached_products", "pair_hash",
            "pair_mode", "this_device_entry", "license_type", "entitled_soon", "user_labels",
        )
    }
}
