package di.labels

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.presenter.factory.AssetLabels
import app.presenter.factory.DataMapper
import app.presenter.factory.TimeLabelProvider
import app.stopmarker.Transaction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds one asset row of the details screen (the episodes, or the related titles) ready for
 * display: every programme carries its "starts at" time label, and assets of products the
 * account is not entitled to are marked through [isEntitled]. One instance per row.
 */
class AssetTimeLabels(
    private val transaction: Transaction,
    private val assetLabels: AssetLabels,
    private val dataMapper: DataMapper,
    private val timeLabelProvider: TimeLabelProvider
) {
    private val _row = MutableStateFlow<List<ShortAsset>>(emptyList())
    val row: StateFlow<List<ShortAsset>> = _row

    /** Replaces the row; the assets get their time labels on the way in. */
    fun setRow(assets: List<ShortAsset>) {
        _row.value = dataMapper.withLabels(assets)
    }

    /** Recomputes the time labels of the current row, e.g. after midnight ("tomorrow" becomes "today"). */
    fun refreshTimeLabels() {
        _row.value = _row.value.map { timeLabelProvider.withTimeLabel(it) }
    }

    fun isEntitled(productId: String): Boolean = dataMapper.isEntitled(productId)

    /** The translated text of an asset label key. */
    fun labelText(key: String): String = assetLabels.labelText(key)

    /** Ids of the recorded assets, to mark row items the user has recorded. */
    suspend fun recordedIds(): Set<String> = transaction.fetchRecordings().toSet()
}
