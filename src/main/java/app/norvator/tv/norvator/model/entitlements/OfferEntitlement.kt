package app.norvator.tv.norvator.model.entitlements

/**
 * An offer (package) the user is entitled to, with its validity window (ms, null = open).
 */
data class OfferEntitlement(
    val offerId: String,
    val startTime: Long? = null,
    val endTime: Long? = null,
) {
    fun isActive(now: Long): Boolean =
        (startTime == null || startTime <= now) && (endTime == null || now < endTime)
}
