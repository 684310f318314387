package app.norvator.tv.norvator.model.tvapi_login.device

import app.norvator.tv.norvator.model.tvapi.DeviceEntry

/**
 * State of the "remove a device" screen, shown when the account has reached its device limit:
 * the logged devices, the allowed maximum and the id of this device (never offered for removal).
 */
data class RemoveDeviceModel(
    val devices: MutableList<DeviceEntry>,
    val maxDevices: Int = 0,
    val currentDeviceId: String? = null
) {
    /** Devices the user may remove: every device except this one. */
    fun removableDevices(): List<DeviceEntry> = devices.filter { it.id != currentDeviceId }

    /** True while the account holds more devices than allowed (a limit of 0 means no limit). */
    fun isOverLimit(): Boolean = maxDevices > 0 && devices.size >= maxDevices

    /** Drops the device with [deviceId]; returns whether one was removed. */
    fun remove(deviceId: String): Boolean = devices.removeAll { it.id == deviceId }
}
