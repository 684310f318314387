package app.prefs

/**
 * Low-level settings store used by the API clients and developer tools: base URL, device and
 * IDX identifiers, TVAPI endpoint/platform overrides and the player debug-view variant.
 */
interface SharedPrefs {

    /** Stored IDX (SAPI) base URL, null when none was stored yet. */
    fun getBaseUrl(): String?

    fun setBaseUrl(value: String?)

    /** IDX id chosen for this client, null when none was stored. */
    fun getIdxId(): String?

    /** Persisted device id, null before the first one was generated. */
    val deviceId: String?

    fun setDeviceId(deviceId: String)

    /** Player debug-view variant type, null when the debug view is off. */
    fun loadDebugVariant(): String?

    fun saveDebugVariant(type: String?)

    /** Overridden TVAPI endpoint, null for the flavor default. */
    fun loadTvApiEndpoint(): String?

    fun saveTvApiEndpoint(endpoint: String?)

    /** Overridden TVAPI platform (environment), null for the default. */
    val platform: String?

    fun savePlatform(platform: String?)

    /** Analytics session: when the app last went to background, null before the first time. */
    fun getAmplitudeTimeWentBackground(): Long?

    fun setAmplitudeTimeWentBackground(time: Long)

    /** Analytics session id (its start time in ms), 0 when none was started. */
    fun getSessionId(): Long

    fun setSessionId(sessionId: Long)

    /** Whether an analytics session is currently running. */
    fun isSessionActive(): Boolean
    /** Whether the account uses members (profiles); false until the session says otherwise. */
    fun isMembersEnabled(): Boolean

    fun setMembersEnabled(enabled: Boolean)

    /** Streaming quality chosen for mobile data, null when the user never chose one. */
    var selectedQuality: String?

    /** When true, streaming and downloads are refused on mobile data. */
    var wifiOnly: Boolean

    /** Id of the member (profile) in use, null when none is chosen. */
    var selectedMemberId: String?
    /** Bitrates (bit/s) offered for downloads, from the system properties. */
    fun bitrates(): List<Int>

    /** Whether the chosen download quality is reused without asking. */
    fun isRememberChoice(): Boolean

    fun setRememberChoice(remember: Boolean)
}
