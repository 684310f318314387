package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * The device profile the TV API keeps for this device, as merged into the provisioning data.
 */
data class DeviceProfile(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("membersEnabled") val membersEnabled: Boolean = false,
    @SerializedName("amplitudeEnabled") val amplitudeEnabled: Boolean = false,
    @SerializedName("features") val features: List<String> = emptyList()
)
