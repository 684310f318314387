package device

import com.google.gson.annotations.SerializedName

/**
 * Identity of this client as sent to the back ends (session/demo requests, analytics).
 */
data class DeviceInfo(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("deviceType") val deviceType: String,
    @SerializedName("idxId") val idxId: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("manufacturer") val manufacturer: String,
    @SerializedName("model") val model: String,
    @SerializedName("osVersion") val osVersion: String,
    @SerializedName("appVersion") val appVersion: String?
)
