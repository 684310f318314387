package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * Kind of a TVAPI asset as sent in its "type" field.
 */
enum class AssetType(val value: String) {
    @SerializedName("CHANNEL") CHANNEL("CHANNEL"),
    @SerializedName("EPG") EPG("EPG"),
    @SerializedName("EPG_SERIES") EPG_SERIES("EPG_SERIES"),
    @SerializedName("VOD") VOD("VOD"),
    @SerializedName("VOD_SERIES") VOD_SERIES("VOD_SERIES"),
    @SerializedName("PVR") PVR("PVR"),
    @SerializedName("PVR_SERIES") PVR_SERIES("PVR_SERIES"),
    @SerializedName("TRAILER") TRAILER("TRAILER"),
    @SerializedName("PERSON") PERSON("PERSON"),
    @SerializedName("NAV") NAV("NAV"),
    @SerializedName("UNKNOWN") UNKNOWN("UNKNOWN");

    /** The kind as the API spells it (the "type" field's text). */
    val type: String
        get() = value

    val isSeries: Boolean
        get() = this == EPG_SERIES || this == VOD_SERIES || this == PVR_SERIES

    companion object {
        @JvmStatic
        fun fromValue(value: String?): AssetType =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
