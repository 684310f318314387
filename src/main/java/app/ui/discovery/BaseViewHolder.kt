package app.ui.discovery

import adapter.ItemData
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData

/**
 * Base of the discovery highlight rows (view types 11 and 12): [bindItem] shows the row's
 * pre-title, title (when the row shows one), translated label and description, and keeps the
 * bound row in [item]. Texts that are missing hide their view.
 *
 * With [collapseWhenEmpty] a row bound without data takes no space in the list.
 */
abstract class BaseViewHolder<C>(
    itemView: View,
    protected val translator: Translator,
    private val collapseWhenEmpty: Boolean = false,
) : recycler.BaseViewHolder<ItemData<DiscoveryRowData<DiscoveryRow>>, C>(itemView) {

    /** The row bound last, null before the first bind. */
    var item: DiscoveryRowData<DiscoveryRow>? = null
        private set

    private val preTitleView: TextView? = itemView.findViewById(app.di2.R.id.highlight_pre_title)
    private val titleView: TextView? = itemView.findViewById(app.di2.R.id.highlight_title)
    private val labelView: TextView? = itemView.findViewById(app.di2.R.id.highlight_label)
    private val descView: TextView? = itemView.findViewById(app.di2.R.id.highlight_desc)

    abstract override fun bind(
        itemData: ItemData<DiscoveryRowData<DiscoveryRow>>,
        callback: C,
        payloads: List<Bundle>?
    )

    fun bindItem(data: DiscoveryRowData<DiscoveryRow>?) {
        item = data
        val row = data?.data
        if (collapseWhenEmpty) {
            itemView.visibility = if (row == null) View.GONE else View.VISIBLE
        }
        preTitleView.show(row?.preTitle)
        titleView.show(row?.title?.takeIf { row.showTitle })
        labelView.show(row?.label?.let { key ->
            translator.translateFormatted(key, *(row.labelParams ?: emptyList()).toTypedArray())
        })
        descView.show(row?.desc)
    }

    private fun TextView?.show(text: String?) {
        this ?: return
        this.text = text
        visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
