package app.prefs

/**
 * Remote configuration values of the app, read from a key/value map with safe defaults.
 */
class ConfigModel(private val values: Map<String, String> = emptyMap()) {

    /** Screens and receiver the app hands to shared code, plus build facts; set by the app module. */
    var loginActivity: Class<*>? = null
        private set
    var versionCode: Int = 0
        private set
    var minOsVersion: String = ""
        private set
    var forceUpdateActivity: Class<*>? = null
        private set
    var notificationReceiver: Class<*>? = null
        private set
    private var flagEnabled: Boolean = false
    var osRelease: String = ""
        private set

    constructor(
        loginActivity: Class<*>,
        versionCode: Int,
        minOsVersion: String,
        forceUpdateActivity: Class<*>,
        notificationReceiver: Class<*>,
        flagEnabled: Boolean,
        deviceIdPrefix: String,
        idxPrefix: String,
        osRelease: String,
    ) : this(mapOf(KEY_DEVICE_ID_PREFIX to deviceIdPrefix, KEY_IDX_PREFIX to idxPrefix)) {
        this.loginActivity = loginActivity
        this.versionCode = versionCode
        this.minOsVersion = minOsVersion
        this.forceUpdateActivity = forceUpdateActivity
        this.notificationReceiver = notificationReceiver
        this.flagEnabled = flagEnabled
        this.osRelease = osRelease
    }

    /** Device-id prefix (short accessor used by the app module). */
    fun b(): String = getDeviceIdPrefix()

    /** IDX-id prefix (short accessor used by the app module). */
    fun c(): String = getIdxPrefix()

    /** The boolean flag given to the app module's constructor call. */
    fun d(): Boolean = flagEnabled

    /** HTTP client settings for the IDX (SAPI) clients. */
    data class ClientConfig(
        val connectTimeoutSeconds: Long,
        val readTimeoutSeconds: Long,
        val writeTimeoutSeconds: Long,
        val cacheSizeBytes: Long,
    )

    /** Prefix of custom IDX ids entered in the developer menu. */
    fun getIdxPrefix(): String = values[KEY_IDX_PREFIX].orEmpty()

    /** Prefix of generated device ids. */
    fun getDeviceIdPrefix(): String = values[KEY_DEVICE_ID_PREFIX].orEmpty()

    fun getClientConfig(): ClientConfig = ClientConfig(
        connectTimeoutSeconds = long(KEY_CONNECT_TIMEOUT, DEFAULT_TIMEOUT_SECONDS),
        readTimeoutSeconds = long(KEY_READ_TIMEOUT, DEFAULT_TIMEOUT_SECONDS),
        writeTimeoutSeconds = long(KEY_WRITE_TIMEOUT, DEFAULT_TIMEOUT_SECONDS),
        cacheSizeBytes = long(KEY_CACHE_SIZE, DEFAULT_CACHE_SIZE_BYTES),
    )

    private fun long(key: String, default: Long): Long = values[key]?.trim()?.toLongOrNull()?.takeIf { it >= 0 } ?: default

    companion object {
        const val KEY_IDX_PREFIX = "idx_prefix"
        const val KEY_DEVICE_ID_PREFIX = "device_id_prefix"
        const val KEY_CONNECT_TIMEOUT = "http_connect_timeout"
        const val KEY_READ_TIMEOUT = "http_read_timeout"
        const val KEY_WRITE_TIMEOUT = "http_write_timeout"
        const val KEY_CACHE_SIZE = "http_cache_size"
        const val DEFAULT_TIMEOUT_SECONDS = 30L
        const val DEFAULT_CACHE_SIZE_BYTES = 10L * 1024 * 1024
    }
}
