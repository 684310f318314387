package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.provision.LegacySystemParams
import com.google.gson.annotations.SerializedName

/** The "system" part of the merged provisioning. */
data class SystemParams(
    @SerializedName("legacyParams") val legacyParams: LegacySystemParams? = null
)

/**
 * Provisioning, device profile and local app configuration merged into one model.
 * [json] keeps the merged document so it can be stored as it is.
 */
data class MergedProvisionModel(
    @SerializedName("system") val system: SystemParams? = null,
    @SerializedName("deviceProfile") val deviceProfile: DeviceProfile = DeviceProfile(),
    @Transient val json: String = "{}"
)
