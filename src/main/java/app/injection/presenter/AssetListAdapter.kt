/*
 * Adapts a list of ShortAsset items for a RecyclerView, wrapping each one with its checked flag
 * and the current AssetMode before handing the list to ListAdapter for diffing. getItemViewType
 * picks a layout id from the render type, the size finder's image type and the kind of asset, and
 * onCreateViewHolder turns that id back into a matching view holder. Selection lives in
 * checkStateMap and mode; callers change them through toggleCheck, selectAll, submitAssetsForMode
 * or replaceAssets. Items only pick up the new state when submitAssets runs again.
 */
package app.injection.presenter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.prefs.isPast
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.tvapi.PageFragment
import app.norvator.tv.norvator.tvapi.library.collection.DefaultAssetViewHolder
import app.norvator.tv.norvator.tvapi.library.collection.ImageAssetViewHolder
import app.norvator.tv.norvator.tvapi.library.collection.ImageAssetViewHolder2
import app.norvator.tv.norvator.tvapi.library.collection.LandscapeAssetViewHolder
import app.norvator.tv.norvator.tvapi.library.collection.RankingViewHolder
import app.norvator.tv.norvator.tvapi.library.collection.TitleAssetViewHolder
import app.di2.LayoutIds
import library.ui.DiscoveryRowViewHolder
import sizing.AssetItemSizeFinder
import analytics.AmplitudeParams
import subtitles.SeriesVodSubtitle
import assetadapter.AssetAdapterConfig
import assetadapter.AssetDisplayOptions
import assetadapter.AssetItemStyle
import assetadapter.AssetListConfig
import assetadapter.BaseViewHolder
import java.util.HashMap
import java.util.Locale

@Suppress("UNUSED_ANONYMOUS_PARAMETER", "unused")
class AssetListAdapter(
    private val adapterType: AdapterType,
    private val assetsItemSizeFinder: AssetItemSizeFinder,
    override val rowTitle: String? = null,
    override val feedID: String? = null,
    override val feedPos: (() -> Int)? = null,
    val clickAction: ClickAction = ClickAction.DETAILS,
    private val isSportEventRenderType: Boolean = false,
    shouldHideAssetTitle: Boolean = false,
    shouldHideAssetSubtitle: Boolean = false,
    private val onNavAssetCallback: (ShortNav, AmplitudeParams?) -> Unit = { _, _ -> },
    private val onCheckBoxClick: () -> Unit = {},
    private val renderType: RenderType? = null,
    override val seriesVodSubtitleProvider: SeriesVodSubtitle,
    private val locale: Locale? = null,
    private val row: DiscoveryRow? = null,
    private val onModeChanged: () -> Unit = {},
    private val onPlayerAssetClick: (ShortAsset) -> Unit = {},
    val amplitudeParamsInterface: AmplitudeParams? = null,
    override val tvApiPosition: String? = null,
    override val internalId: String? = null
) : ListAdapter<AssetListAdapter.ShortAssetSelectableData, BaseViewHolder<ShortAsset, AssetListAdapter.AssetClickCallback>>(
    AssetDiffCallback
), AssetAdapterConfig, AssetItemStyle, AssetListConfig, AssetDisplayOptions {

    override var playlist: String? = null
    override var isSeriesGrouped: Boolean = false
    // These three sizes are read from the finder once, at construction; imageType below is re-read
    // on every access instead.
    override val recommendedWidth: Int = assetsItemSizeFinder.recommendedWidth()
    override val calculatedHeight: Int = assetsItemSizeFinder.calculatedHeight()
    override val recommendedWidthForRegular: Int = assetsItemSizeFinder.widthFor(RenderType.Regular)
    // Because this is a getter, code that runs after assetViewType calls updateImageType sees
    // whatever the finder reports from then on, including onCreateViewHolder and
    // placeholderViewType.
    override val imageType: AdapterImageType
        get() = assetsItemSizeFinder.imageType()

    // One callback instance is shared by every holder and forwards clicks to the constructor
    // lambdas.
    private val callback = object : AssetClickCallback {

        override fun onAssetClick(asset: ShortAsset) {
            this@AssetListAdapter.onPlayerAssetClick(asset)
        }

        override fun onNavAssetClick(navAsset: ShortNav, amplitudeParamsInterface: AmplitudeParams?) {
            this@AssetListAdapter.onNavAssetCallback(navAsset, amplitudeParamsInterface)
        }
    }

    // Nullable; submitAssets treats null as NORMAL when it wraps items.
    override var mode: PageFragment.AssetMode? = PageFragment.AssetMode.NORMAL

    var onBind: ((Int) -> Unit)? = null
    override val hideAssetTitle: Boolean = shouldHideAssetTitle
    override var isDeletable: Boolean? = null
    override val hideAssetSubtitle: Boolean = shouldHideAssetSubtitle
    // Computed once from string templates: feedPos returning 3 with feedID "abc" gives "3abc", and
    // when both are null the result is "nullnull".
    val serialisationId: String = "${feedPos?.invoke()}$feedID"

    // Keyed by asset id; an id with no entry counts as unchecked.
    var checkStateMap = HashMap<String, Boolean>()

    // Placeholders get their own layout before the render type is even considered.
    override fun getItemViewType(position: Int): Int {
        if (getItem(position).asset is PlaceholderAsset) {
            return placeholderViewType()
        }

        return viewTypeFor(getItem(position).asset, getRenderTypeOrDefault())
    }

    @Suppress("SimplifyBooleanWithConstants")
    private fun viewTypeFor(shortAsset: ShortAsset, renderType: RenderType): Int {
        // The order of these branches matters. Ranking, Text and Trailer apply to the whole row
        // whatever the asset is, so a ShortNav in a Ranking row still gets the ranking type. A
        // Text row whose DiscoveryRow has more configured is checked before plain Text.
        return when {
            renderType == RenderType.Ranking -> {
                RankingViewHolder.viewType(imageType)
            }
            renderType == RenderType.Text && row?.isMoreConfigured() == true -> {
                DiscoveryRowViewHolder.getLayoutRes()
            }
            renderType == RenderType.Text -> {
                TitleAssetViewHolder.layoutId
            }

            renderType == RenderType.Trailer -> {
                ImageAssetViewHolder2.layoutId
            }

            shortAsset is ShortNav -> {
                when (imageType) {
                    AdapterImageType.TILE -> {
                        ImageAssetViewHolder.tileViewType()
                    }

                    AdapterImageType.PORTRAIT -> {
                        ImageAssetViewHolder.portraitViewType()
                    }

                    else -> {
                        ImageAssetViewHolder.defaultViewType()
                    }
                }
            }

            // A sport-event VOD gets the landscape holder only when the adapter was built with
            // isSportEventRenderType set; otherwise it falls through to assetViewType.
            shortAsset is ShortVod && shortAsset.sportEvent && isSportEventRenderType -> {
                LandscapeAssetViewHolder.viewType
            }

            else -> assetViewType(shortAsset)
        }
    }

    // CIRCLE shares the tile placeholder, and PORTRAIT or any other type falls to the portrait
    // placeholder.
    private fun placeholderViewType(): Int {
        return when (imageType) {
            AdapterImageType.TILE -> LayoutIds.placeholderTile
            AdapterImageType.LANDSCAPE -> LayoutIds.placeholderLandscape
            AdapterImageType.CIRCLE -> LayoutIds.placeholderTile
            else -> LayoutIds.placeholderPortrait
        }
    }

    // For an image type other than the four listed, the asset kind decides the layout and the
    // finder is told the chosen type. For example, a ShortPvr gets portrait, while a ShortEpg that
    // is not past gets landscape.
    private fun assetViewType(shortAsset: ShortAsset): Int {
        return when (imageType) {
            AdapterImageType.TILE -> LayoutIds.assetTile
            AdapterImageType.PORTRAIT -> LayoutIds.assetPortrait
            AdapterImageType.LANDSCAPE -> LayoutIds.assetLandscape
            AdapterImageType.CIRCLE -> LayoutIds.assetTile
            else -> when {
                (shortAsset is PastAsset && shortAsset is ShortEpg && shortAsset.isPast())
                    || shortAsset is ShortVod
                    || shortAsset is ShortPvr -> {
                    assetsItemSizeFinder.updateImageType(AdapterImageType.PORTRAIT)
                    LayoutIds.assetPortrait
                }

                else -> {
                    assetsItemSizeFinder.updateImageType(AdapterImageType.LANDSCAPE)
                    LayoutIds.assetLandscape
                }


            }
        }
    }

    // An explicit renderType from the constructor wins over the finder's default.
    private fun getRenderTypeOrDefault() = renderType ?: assetsItemSizeFinder.defaultRenderType()

    // Binds with the shared callback, then reports the bound position to the optional onBind hook.
    override fun onBindViewHolder(holder: BaseViewHolder<ShortAsset, AssetClickCallback>, position: Int) {
        holder.bind(getItem(position).asset, callback)
        onBind?.invoke(position)
    }

    // A missing entry counts as false, so the first toggle of an asset checks it. The list is not
    // resubmitted here.
    fun toggleCheck(asset: ShortAsset) {
        val isChecked = checkStateMap[asset.id] ?: false
        checkStateMap[asset.id] = !isChecked
        onCheckBoxClick()
    }

    // The row-wide render-type checks repeat viewTypeFor's order, so the holder class always
    // matches the layout id chosen there. Only after them does viewType itself decide.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ShortAsset, AssetClickCallback> {
        return when {
            getRenderTypeOrDefault() == RenderType.Ranking -> RankingViewHolder(parent, viewType, adapterType, imageType, locale)
            getRenderTypeOrDefault() == RenderType.Text && row?.isMoreConfigured() == true -> {
                DiscoveryRowViewHolder(parent, viewType, adapterType, row)
            }

            getRenderTypeOrDefault() == RenderType.Text -> {
                TitleAssetViewHolder(parent, viewType, adapterType, row?.internalId)
            }

            getRenderTypeOrDefault() == RenderType.Trailer -> {
                ImageAssetViewHolder2(parent, viewType, adapterType, imageType)
            }

            // This passes the raw renderType, which may be null, rather than the defaulted value.
            viewType == ImageAssetViewHolder.defaultViewType() ||
                    viewType == ImageAssetViewHolder.portraitViewType() ||
                    viewType == ImageAssetViewHolder.tileViewType() -> {
                ImageAssetViewHolder(parent, adapterType, viewType, rowTitle, renderType, row?.internalId)
            }

            viewType == LandscapeAssetViewHolder.viewType -> {
                LandscapeAssetViewHolder(parent, adapterType, locale)
            }

            else -> DefaultAssetViewHolder(parent, viewType, adapterType, locale)
        }
    }

    fun invokeModeChanged() {
        onModeChanged()
    }

    // Only marks the given ids as true. Entries already in the map for other ids are kept before
    // resubmitting.
    fun selectAll(assets: List<ShortAsset>) {
        for (asset in assets) {
            checkStateMap[asset.id] = true
        }
        submitAssets(assets)
    }

    // Each wrapper snapshots the check state and mode at call time. A null list submits an empty
    // list, and commitCallback goes straight to submitList.
    fun submitAssets(assets: List<ShortAsset>?, commitCallback: Runnable? = null) {
        val withSelectionState = assets?.map {
            ShortAssetSelectableData(it, checkStateMap[it.id] ?: false, mode ?: PageFragment.AssetMode.NORMAL)
        }
        submitList(withSelectionState ?: emptyList(), commitCallback)
    }

    // Switching to NORMAL drops all selections; any other mode keeps them. The mode is stored
    // before submitting so the new items carry it.
    fun submitAssetsForMode(assets: List<ShortAsset>, mode: PageFragment.AssetMode) {
        if (mode == PageFragment.AssetMode.NORMAL) {
            checkStateMap.clear()
        }
        this.mode = mode
        submitAssets(assets)
    }

    // Clears every check before submitting, so no earlier selection carries over.
    fun replaceAssets(assets: List<ShortAsset>) {
        checkStateMap.clear()
        submitAssets(assets)
    }

    // As a data class, equality covers the asset, the selected flag and the mode. A change in
    // selection or mode therefore yields an unequal item.
    data class ShortAssetSelectableData(
        val asset: ShortAsset,
        val isSelected: Boolean,
        val mode: PageFragment.AssetMode
    )

    // Implemented by the adapter's callback object and handed to every holder in bind.
    interface AssetClickCallback {

        fun onAssetClick(asset: ShortAsset)

        fun onNavAssetClick(navAsset: ShortNav, amplitudeParamsInterface: AmplitudeParams?)
    }
}
