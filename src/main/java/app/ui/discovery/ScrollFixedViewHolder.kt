/*
 * A discovery row holder that inflates the fixed scroll row layout and binds only the row data.
 */
package app.ui.discovery

import adapter.ItemData
import android.os.Bundle
import android.view.ViewGroup
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import extensions.inflate
import app.di2.LayoutIds
import app.di3.Translator

class ScrollFixedViewHolder(parent: ViewGroup, translator: Translator) :
        BaseViewHolder<Any>(parent.inflate(LayoutIds.scrollFixedRow), translator, true) {

    /**
     * The callback is typed Any and is not used here, and payloads are ignored, so every bind
     * rebinds the whole item.
     */
    override fun bind(itemData: ItemData<DiscoveryRowData<DiscoveryRow>>, callback: Any, payloads: List<Bundle>?) {
        bindItem(itemData.data)
    }
}
