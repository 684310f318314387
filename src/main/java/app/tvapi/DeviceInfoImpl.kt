/*
 * Supplies the device identity values behind DeviceInfo2. The device ID is looked up in memory,
 * then in prefs, and only if both lack it is it built from ANDROID_ID or from random digits and
 * saved, so every call and every later run returns the same ID.
 */
package app.tvapi

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import app.flavor.FlavorConstants
import app.prefs.AppModule
import app.prefs.SharedPrefs
import java.util.Random

class DeviceInfoImpl(
    private val sharedPrefs: SharedPrefs,
    private val flavorConstants: FlavorConstants,
    private val context: Context,
    private val IDX_ID_PREFIX: String,
    private val DEVICE_ID_PREFIX: String
) : DeviceInfo2 {

    companion object {
        private const val ANDROID_PHONE_DEVICE_TYPE = "AndroidPhone"
        private const val ANDROID_TABLET_DEVICE_TYPE = "AndroidTablet"
    }

    private var currentAndroidID: String? = null

    private fun generateRandomId(): String {
        val random = Random()

        // Removing "-" drops the sign of negative longs; base 36 gives at most 13 digits, so after
        // padding each part is exactly 13 characters, e.g. 35 becomes "000000000000z".
        val part1 = random.nextLong().toString(36).replace("-", "")
        val part2 = random.nextLong().toString(36).replace("-", "")

        // make both parts at least 13 characters long so total length is at least 26
        var x = part1
        var y = part2

        while (x.length < 13) x = "0$x"
        while (y.length < 13) y = "0$y"

        return "$DEVICE_ID_PREFIX$x$y"
    }

    /**
     * With no stored IDX ID, the prefix followed by "0" is returned.
     */
    override fun getIdxId() = sharedPrefs.getIdxId() ?: "${IDX_ID_PREFIX}0"

    override fun getDeviceType() = if (context.resources.getBoolean(AppModule.isTablet)) {
        ANDROID_TABLET_DEVICE_TYPE
    } else {
        ANDROID_PHONE_DEVICE_TYPE
    }

    /**
     * An empty stored ID counts as missing; a stored hit is cached so prefs are read only once.
     */
    override fun getDeviceId(): String =
    //android_id can be null. To reduce complication null is prohibited and random string is used
        currentAndroidID ?: sharedPrefs.deviceId?.ifEmpty { null }.also {
            if (it != null) currentAndroidID = it
        } ?: storeNewDeviceId()

    private fun resolveDeviceId(): String = readAndroidId() ?: generateRandomId()

    private fun storeNewDeviceId(): String {
        val id = resolveDeviceId()

        currentAndroidID = id
        sharedPrefs.setDeviceId(id)
        return id
    }

    /**
     * A blank or null ANDROID_ID yields null, which sends resolveDeviceId to the random fallback.
     */
    @SuppressLint("HardwareIds")
    private fun readAndroidId() =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf(
                String::isNotBlank
            )?.let { DEVICE_ID_PREFIX + flavorConstants.getFlavorCode() + it }

    /**
     * The mirror flag is checked first, so it overrides the tablet check.
     */
    override fun getPlatformCode(mirror: Boolean): String = if (mirror) {
        "7"
    } else {
        if (context.resources.getBoolean(AppModule.isTablet)) {
            "5"
        } else {
            "6"
        }
    }
}
