package app.norvator.tv.norvator.model.tvapi

/**
 * A household member (profile) of the account. [kids] marks a children's profile.
 */
data class Member(
    val id: String,
    val name: String,
    val kids: Boolean,
    val icon: MemberIcon
)
