package activities

import android.content.Context
import android.content.SharedPreferences

/**
 * Device-security flags kept in their own preferences file: whether the root check runs, the last
 * result, and whether rooted devices are blocked.
 */
class DeviceSecuritySettings(private val prefs: SharedPreferences) {

    constructor(context: Context) : this(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE))

    fun isRootCheckEnabled(): Boolean = prefs.getBoolean(KEY_ROOT_CHECK_ENABLED, true)

    fun setRootCheckEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ROOT_CHECK_ENABLED, enabled).apply()
    }

    fun isDeviceRooted(): Boolean = prefs.getBoolean(KEY_DEVICE_ROOTED, false)

    fun setDeviceRooted(rooted: Boolean) {
        // Written synchronously: callers read the value back right after storing it.
        prefs.edit().putBoolean(KEY_DEVICE_ROOTED, rooted).commit()
    }

    fun isRootedDeviceBlocked(): Boolean = prefs.getBoolean(KEY_BLOCK_ROOTED, false)

    fun setRootedDeviceBlocked(blocked: Boolean) {
        prefs.edit().putBoolean(KEY_BLOCK_ROOTED, blocked).apply()
    }

    private companion object {
        const val FILE_NAME = "device_security"
        const val KEY_ROOT_CHECK_ENABLED = "root_check_enabled"
        const val KEY_DEVICE_ROOTED = "device_rooted"
        const val KEY_BLOCK_ROOTED = "block_rooted_devices"
    }
}
