package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** One member as the TV API sends it. The icon is the avatar image URL. */
data class MemberResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("kids") val kids: Boolean? = null,
    @SerializedName("icon") val icon: String? = null
)
