package di.devices

import app.norvator.tv.norvator.ds.models.logged_device.ULoggedDevice
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.data
import app.prefs.AppPreferences
import app.stopmarker.DevicesListTransaction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the device list shown on the devices screen: the account's devices, most recently used
 * first, with this device marked. This device is recognised by the id the TV API reports, else by
 * the entry stored in the preferences.
 */
class DevicesListStore(
    private val devicesListTransaction: DevicesListTransaction,
    private val sharedPrefs: AppPreferences
) {
    private val _devices = MutableStateFlow<List<ULoggedDevice>>(emptyList())
    val devices: StateFlow<List<ULoggedDevice>> = _devices.asStateFlow()

    /** Loads the list; on failure the previous list stays and the error is returned. */
    suspend fun load(): Result<List<ULoggedDevice>> {
        val result = devicesListTransaction.getDevices()
        val entries = result.data ?: return result as ErrorResult
        val currentId = devicesListTransaction.getCurrentDeviceId().data ?: storedDeviceId()
        val list = ULoggedDevice.from(entries, currentId)
        _devices.value = list
        return SuccessResult(list)
    }

    /**
     * Removes the device with [deviceId] and publishes the remaining list. This device cannot be
     * removed here (that is a logout).
     */
    suspend fun remove(deviceId: String): Result<List<ULoggedDevice>> {
        val current = _devices.value.firstOrNull { it.isCurrentDevice }?.id ?: storedDeviceId()
        if (deviceId == current) {
            return ErrorResult(IllegalArgumentException("The current device cannot be removed"))
        }
        val remaining: List<DeviceEntry> = devicesListTransaction.fetchDevices(deviceId)
        val list = ULoggedDevice.from(remaining, current)
        _devices.value = list
        return SuccessResult(list)
    }

    fun clear() {
        _devices.value = emptyList()
    }

    private fun storedDeviceId(): String? =
        runCatching { sharedPrefs.getThisDeviceEntry().id }.getOrNull()
}
