package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.entitlements.OfferEntitlement
import java.io.Serializable

/**
 * What the details page shows for one asset: the asset itself ([shortAsset], the series for a
 * series page), the [episode] picked on it if any, the user's offers that can unlock it
 * ([rentModel]) and the cast-and-crew sheet's content ([modalCastData], null when the asset has
 * no credits or genres), with its [deals] and [trailer].
 */
data class DetailsItem(
    val shortAsset: ShortAsset,
    val episode: ShortAsset? = null,
    val rentModel: RentInfo? = null,
    val modalCastData: ModalCastData? = null,
    /** Deals that rent the asset; null or empty when it is free to watch. */
    val deals: List<AssetDeal>? = null,
    /** The asset's trailer, when it has one. */
    val trailer: ShortAsset? = null,
    /** The list the asset was picked from, which the player continues after it (a TV API asset query or "series"). */
    val playlist: String? = null
) : Serializable {

    /** The user's offer entitlements; a deal of the asset counts when it belongs to one of them. */
    data class RentInfo(val offerIds: List<OfferEntitlement>) : Serializable

    /**
     * Credit lines (director, cast, ...) and genres of the asset; [onDemandComponentId] is the
     * component a tapped credit or genre searches in.
     */
    data class ModalCastData(
        val credits: List<CreditData>,
        val genres: List<AssetInfo>,
        val onDemandComponentId: String
    ) : Serializable {
        val isEmpty: Boolean get() = credits.isEmpty() && genres.isEmpty()
    }
}
