package device

import android.content.Context
import android.os.Build
import app.tvapi.DeviceInfo2

/**
 * Builds the [DeviceInfo] of this client from the app's device identity and the OS build fields.
 * Built again on every call, so a regenerated device id is picked up.
 */
class DeviceInfoProvider(
    private val context: Context,
    private val deviceInfo2: DeviceInfo2
) {
    fun getDeviceInfo(): DeviceInfo = DeviceInfo(
        deviceId = deviceInfo2.getDeviceId(),
        deviceType = deviceInfo2.getDeviceType(),
        idxId = deviceInfo2.getIdxId(),
        platform = deviceInfo2.getPlatformCode(false),
        manufacturer = Build.MANUFACTURER.orEmpty(),
        model = Build.MODEL.orEmpty(),
        osVersion = Build.VERSION.RELEASE.orEmpty(),
        appVersion = appVersion()
    )

    private fun appVersion(): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        null
    }
}
