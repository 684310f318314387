package app.norvator.tv.norvator.model.vod

import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.AssetOwner

/**
 * What the rent dialog offers for one VOD asset: its deals, owner and rental periods.
 */
data class RentModel(
    val assetId: String,
    val assetTitle: String?,
    val deals: List<AssetDeal>?,
    val assetOwner: AssetOwner? = null,
    /** Days the rental may be started within after purchase. */
    val activationPeriodInDays: Int = 0,
    /** Hours the asset stays playable once started. */
    val rentalPeriodInHours: Int = 0,
)
