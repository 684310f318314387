package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * Body of the device update call: the ids of the registered devices to remove.
 */
data class DeviceUpdateRequest(
    @SerializedName("removeDevices") val removeDevices: List<String>,
)
