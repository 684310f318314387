package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

/**
 * System parameters kept from the older provisioning format. [minVersion] is the lowest app
 * version code still allowed to run, as text.
 */
data class LegacySystemParams(
    @SerializedName("minVersion") val minVersion: String? = null
)
