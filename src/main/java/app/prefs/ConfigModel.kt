package app.prefs

/**
 * Remote configuration values of the app, read from a key/value map with safe defaults.
 */
class ConfigModel(private val values: Map<String, String> = emptyMap()) {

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
