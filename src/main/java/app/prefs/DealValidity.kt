package app.prefs

import app.norvator.tv.norvator.model.entitlements.OfferEntitlement
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** [ShortAsset.getActiveDealEndTime] for callers that hold the asset and maybe no offers (none match then). */
fun getActiveDealEndTime(asset: ShortAsset, offers: List<OfferEntitlement>?): Long? =
    asset.getActiveDealEndTime(offers.orEmpty())

/** [Long.formatValidity] of the end time [endTime]. */
fun formatValidity(endTime: Long): String = endTime.formatValidity()
