/*
 * Hands the row, its fragment's view lifecycle owner and its removal callback to
 * ImageWallView.bind, which cancels any earlier load and starts the row's asset query.
 */
package imagewall

import android.os.Bundle
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import recycler.BaseViewHolder
import recycler.ItemData

/** Holder of an image-wall row of the discovery page. */
class ImageWallViewHolder(itemView: ImageWallView) :
    BaseViewHolder<ItemData<DiscoveryRowData<DiscoveryRow>>, Any>(itemView) {

    override fun bind(itemData: ItemData<DiscoveryRowData<DiscoveryRow>>, callback: Any, payloads: List<Bundle>?) {
        val rowData = itemData.data
        // Without a row nothing is rebound, and payloads are never read.
        val row = rowData.data ?: return
        (itemView as ImageWallView).bind(row, rowData.fragmentViewLifecycleOwner, rowData.removeRowCallback)
    }
}
