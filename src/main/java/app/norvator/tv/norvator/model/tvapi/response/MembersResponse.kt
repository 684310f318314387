package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** The member list of the account and the most members it may have. */
data class MembersResponse(
    @SerializedName("maxMembers") val maxMembers: Int = 0,
    @SerializedName("members") val members: List<MemberResponse> = emptyList()
)
