package app.norvator.tv.norvator.model

/**
 * Who the logged-in user is, as identified to analytics (user properties of the identify event).
 */
data class UserInfoModel(
    val userId: String,
    val userType: String? = null,
    val brandName: String? = null,
    val communityName: String? = null,
    val products: List<String> = emptyList(),
    val featureLevel: Int? = null
) {
    /** Products as one comma-separated value, null when the user has none. */
    val productsValue: String?
        get() = products.takeIf { it.isNotEmpty() }?.joinToString(",")
}
