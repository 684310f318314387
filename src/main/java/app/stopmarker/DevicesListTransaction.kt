package app.stopmarker

import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.Result

/** The account's registered devices on the TV API: list them and remove one. */
interface DevicesListTransaction {
    /** The devices of the account (may come from a cache). */
    suspend fun getDevices(): Result<List<DeviceEntry>>

    /** The id the TV API gives this device, null when not logged in. */
    suspend fun getCurrentDeviceId(): Result<String?>

    /** Removes [device] and returns the remaining devices. */
    suspend fun fetchDevicesWithout(device: DeviceEntry): List<DeviceEntry>

    /** Removes the device with id [device] and returns the remaining devices. */
    suspend fun fetchDevices(device: String): List<DeviceEntry>

    /** Removes the device with id [device] from the account. */
    suspend fun removeDevice(device: String): Result<Any>
}
