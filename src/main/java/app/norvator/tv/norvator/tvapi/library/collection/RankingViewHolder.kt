package app.norvator.tv.norvator.tvapi.library.collection

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.injection.presenter.AssetListAdapter
import app.injection.presenter.AssetViewHolder
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import navigation.openAsset
import java.text.NumberFormat
import java.util.Locale

/**
 * Tile of a ranking row: the asset's image beside its rank, which is its one-based place in the
 * row written in the list's locale.
 */
class RankingViewHolder(
    parent: ViewGroup,
    viewType: Int,
    adapterType: AdapterType,
    private val imageType: AdapterImageType,
    private val locale: Locale?,
) : AssetViewHolder(parent, viewType, adapterType) {

    private val rank: TextView? = itemView.findViewById(res.R.id.rank)
    private val title: TextView? = itemView.findViewById(res.R.id.title)

    override fun bind(itemData: ShortAsset, callback: AssetListAdapter.AssetClickCallback, payloads: List<Bundle?>) {
        resetState()
        rank?.text = NumberFormat.getIntegerInstance(locale ?: Locale.getDefault()).format(bindingAdapterPosition + 1)
        title?.text = itemData.title
        bindImage(itemData, imageType, false)
        updateAsset(itemData)
        itemView.setOnClickListener { context.openAsset(itemData, false) }
    }

    companion object {
        /** Ranking tiles have one layout for every image shape; the shape is set per holder. */
        @JvmStatic
        fun viewType(imageType: AdapterImageType): Int = res.R.layout.ranking_asset_layout
    }
}
