package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * A live TV channel in short form.
 */
data class ShortChannel(
    @SerializedName("id") override val id: String,
    @SerializedName("title") override val title: String? = null,
    @SerializedName("number") val number: Int? = null,
) : ShortAsset() {
    /** The programme on air now, set by whoever knows the schedule; not part of the JSON. */
    @Transient
    var now: ShortAsset? = null
}
