package app.injection.presenter

import androidx.recyclerview.widget.DiffUtil

/**
 * Items are the same asset when the ids match; the contents match when the asset and its
 * selection state and mode are all equal.
 */
object AssetDiffCallback : DiffUtil.ItemCallback<AssetListAdapter.ShortAssetSelectableData>() {
    override fun areItemsTheSame(
        oldItem: AssetListAdapter.ShortAssetSelectableData,
        newItem: AssetListAdapter.ShortAssetSelectableData,
    ): Boolean = oldItem.asset.id == newItem.asset.id

    override fun areContentsTheSame(
        oldItem: AssetListAdapter.ShortAssetSelectableData,
        newItem: AssetListAdapter.ShortAssetSelectableData,
    ): Boolean = oldItem == newItem
}
