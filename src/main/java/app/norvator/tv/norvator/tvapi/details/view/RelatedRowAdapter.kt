/*
 * Binds a RowSelectionModel item into a FloatingRelatedRow view holder and reports each bind
 * through the row callback, while diffFinder builds the change payload between two models.
 */
package app.norvator.tv.norvator.tvapi.details.view

import adapter.BaseViewHolder
import adapter.ItemData
import android.os.Bundle
import details.model.RowSelectionModel

class RelatedRowAdapter(private val relatedRow: FloatingRelatedRow) :
    BaseViewHolder<ItemData<RowSelectionModel>, FloatingRelatedRow.RowCallback>(relatedRow) {

    companion object {
        private const val KEY_SELECTED_ROW = "key_selected_row"

        /**
         * Yields an empty Bundle when selectedRow is unchanged, otherwise a Bundle holding the new
         * selectedRow under KEY_SELECTED_ROW.
         */
        val diffFinder: (RowSelectionModel, RowSelectionModel) -> Bundle = { previous, current ->
            Bundle().also { extraData ->
                if (previous.selectedRow != current.selectedRow) {
                    extraData.putString(KEY_SELECTED_ROW, current.selectedRow)
                }
            }
        }
    }

    override fun bind(
        itemData: ItemData<RowSelectionModel>,
        callback: FloatingRelatedRow.RowCallback,
        payloads: List<Bundle>?
    ) {
        relatedRow.populate(itemData.data, callback)
        // Runs after populate, so the callback is told only once the row holds the new data.
        callback.onItemsLoaded(itemData)
    }

    fun refresh() {
        relatedRow.resetScrollListener()
    }
}
