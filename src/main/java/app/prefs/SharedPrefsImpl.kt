package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * [SharedPrefs] over the same preferences file as [AppPreferencesImpl], so the low-level values
 * (base URL, device id, endpoint overrides) written here are the ones the rest of the app reads.
 */
class SharedPrefsImpl(context: Context) : SharedPrefs {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(AppPreferencesImpl.PREFS_FILE, Context.MODE_PRIVATE)

    private fun putNullable(key: String, value: String?) {
        prefs.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }

    override fun getBaseUrl(): String? = prefs.getString(KEY_BASE_URL, null)

    override fun setBaseUrl(baseUrl: String) = putNullable(KEY_BASE_URL, baseUrl)

    override fun getIdxId(): String? = prefs.getString(KEY_IDX_ID, null)

    override fun getDeviceId(): String? = prefs.getString(KEY_DEVICE_ID, null)

    override fun setDeviceId(deviceId: String) = putNullable(KEY_DEVICE_ID, deviceId)

    override fun loadDebugVariant(): String? = prefs.getString(KEY_DEBUG_VARIANT, null)

    override fun saveDebugVariant(type: String?) = putNullable(KEY_DEBUG_VARIANT, type)

    override fun loadTvApiEndpoint(): String? = prefs.getString(KEY_TVAPI_ENDPOINT, null)

    override fun saveTvApiEndpoint(endpoint: String?) = putNullable(KEY_TVAPI_ENDPOINT, endpoint)

    override val platform: String?
        get() = prefs.getString(KEY_PLATFORM, null)

    override fun savePlatform(platform: String?) = putNullable(KEY_PLATFORM, platform)

    override fun getAmplitudeTimeWentBackground(): Long? =
        if (prefs.contains(KEY_TIME_WENT_BACKGROUND)) prefs.getLong(KEY_TIME_WENT_BACKGROUND, 0L) else null

    override fun setAmplitudeTimeWentBackground(time: Long) =
        prefs.edit().putLong(KEY_TIME_WENT_BACKGROUND, time).apply()

    override fun getSessionId(): Long = prefs.getLong(KEY_SESSION_ID, 0L)

    override fun setSessionId(sessionId: Long) = prefs.edit().putLong(KEY_SESSION_ID, sessionId).apply()

    /** A session runs from the moment an id (its start time) is stored. */
    override fun isSessionActive(): Boolean = getSessionId() > 0L

    override fun isMembersEnabled(): Boolean = prefs.getBoolean(KEY_MEMBERS_ENABLED, false)

    override fun setMembersEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_MEMBERS_ENABLED, enabled).apply()

    override var selectedQuality: String?
        get() = prefs.getString(KEY_SELECTED_QUALITY, null)
        set(value) = putNullable(KEY_SELECTED_QUALITY, value)

    override var wifiOnly: Boolean
        get() = prefs.getBoolean(KEY_WIFI_ONLY, false)
        set(value) = prefs.edit().putBoolean(KEY_WIFI_ONLY, value).apply()

    override var selectedMemberId: String?
        get() = prefs.getString(KEY_SELECTED_MEMBER, null)
        set(value) = putNullable(KEY_SELECTED_MEMBER, value)

    /** Stored as a comma-separated list when the system properties are applied; empty before that. */
    override fun bitrates(): List<Int> =
        prefs.getString(KEY_BITRATES, null)
            ?.split(',')
            ?.mapNotNull { it.trim().toIntOrNull() }
            ?: emptyList()

    override fun isRememberChoice(): Boolean = prefs.getBoolean(KEY_REMEMBER_CHOICE, false)

    override fun setRememberChoice(remember: Boolean) = prefs.edit().putBoolean(KEY_REMEMBER_CHOICE, remember).apply()

    companion object {
        private const val KEY_BASE_URL = "idx_base_url"
        private const val KEY_IDX_ID = "idx_id"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_DEBUG_VARIANT = "debug_variant"
        private const val KEY_TVAPI_ENDPOINT = "tvapi_endpoint"
        private const val KEY_PLATFORM = "tvapi_platform"
        private const val KEY_TIME_WENT_BACKGROUND = "amplitude_time_went_background"
        private const val KEY_SESSION_ID = "amplitude_session_id"
        private const val KEY_MEMBERS_ENABLED = "members_enabled"
        private const val KEY_SELECTED_QUALITY = "download_selected_quality"
        private const val KEY_WIFI_ONLY = "download_wifi_only"
        private const val KEY_SELECTED_MEMBER = "selected_member_id"
        private const val KEY_BITRATES = "download_bitrates"
        private const val KEY_REMEMBER_CHOICE = "download_remember_choice"
    }
}
