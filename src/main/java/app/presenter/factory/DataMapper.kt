package app.presenter.factory

import app.factory.MsqBouquetController
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg

/**
 * Prepares assets for display: adds the "starts at" label to programmes, finds the channel a
 * programme runs on, and tells whether a product is among the account's entitlements.
 */
class DataMapper(
    private val msqBouquetController: MsqBouquetController,
    private val assetLabels: AssetLabels,
    private val timeLabelProvider: TimeLabelProvider
) {

    /** The asset with its time label filled in (only programmes get one). */
    fun <T : ShortAsset> withLabels(asset: T): T = timeLabelProvider.withTimeLabel(asset)

    fun <T : ShortAsset> withLabels(assets: List<T>): List<T> = assets.map { withLabels(it) }

    /** The channel [epg] runs on, null when it is not in the bouquet. */
    suspend fun channelOf(epg: ShortEpg): ShortChannel? =
        epg.channelId?.let { msqBouquetController.getChannelById(it) }

    fun isEntitled(productId: String): Boolean =
        productId in assetLabels.labelsFlow.value.entitledProducts
}
