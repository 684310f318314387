package app.norvator.tv.norvator.model.tvapi

/**
 * An avatar a member can pick; [url] is the image address served by the TV API.
 */
data class MemberIcon(val url: String)
