package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** The avatars offered for members. */
data class MemberIconsResponse(@SerializedName("icons") val icons: List<MemberIconResponse> = emptyList())
