package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

/** The "system" part of the provision: its flat system properties and the regions. */
data class ProvisionSystem(
    @SerializedName("properties") val parameters: SystemPropertiesParams? = null,
    @SerializedName("legacyParams") val legacyParams: LegacySystemParams? = null,
    @SerializedName("regions") val regions: Regions? = null
)
