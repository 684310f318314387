package app.norvator.tv.norvator.model.tvapi_login.demo

import com.google.gson.annotations.SerializedName
import device.DeviceInfo

/** Body of a provision-bound request (nonce): the provision data and this device. */
data class DemoRequest(
    @SerializedName("provisionData") val provisionData: String?,
    @SerializedName("deviceInfo") val deviceInfo: DeviceInfo
)
