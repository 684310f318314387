package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * One rental offer of a VOD asset: its id, display name and price in minor currency units.
 */
data class AssetDeal(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("price") val price: Int? = null,
    /** Validity window of the deal (ms); null when open. */
    @SerializedName("startTime") val startTime: Long? = null,
    @SerializedName("endTime") val endTime: Long? = null,
    /** The offer (package) the deal is part of. */
    @SerializedName("offerId") val offerId: String? = null,
) : java.io.Serializable {
    /** Whether the deal has both times and now lies inside them. */
    fun isDealNotNullAndValid(): Boolean {
        val start = startTime ?: return false
        val end = endTime ?: return false
        return now in start until end
    }

    /** Whether the deal belongs to one of the user's offers that is active now. */
    fun isInUserOffer(offers: List<app.norvator.tv.norvator.model.entitlements.OfferEntitlement>): Boolean =
        offers.any { it.offerId == offerId && it.isActive(now) }
}
