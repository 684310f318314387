package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import com.google.gson.annotations.SerializedName

/**
 * Devices registered on the account and the id the backend gives this device.
 */
data class DeviceListResponse(
    @SerializedName("devices") val devices: List<DeviceEntry> = emptyList(),
    @SerializedName("currentDeviceId") val currentDeviceId: String? = null,
)
