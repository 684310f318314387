/*
 * Binds one suggested-asset card. It sizes and loads the portrait image, loads the owner icon,
 * sets the title, fills the subtitle in a coroutine, and sends clicks to
 * SuggestionCallback.playAsset. The image width depends on the screen size and on how many items
 * the bound adapter holds. subtitleJob carries over between binds: each bind cancels the previous
 * job before starting a new one. Without that, a recycled holder could receive the subtitle of the
 * asset it showed earlier.
 */
package app.di.suggestions

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.di2.ResourceIds
import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.norvator.tv.norvator.player.suggestions.SuggestionCallback
import collector.AssetDataCollector
import helpers.viewScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import res.DimenRes
import screen.isLargeScreen
import screen.screenEdgePadding
import sizing.AssetItemSizeFinder
import ui.formatSubtitle
import ui.loadImage
import ui.loadOwnerIcon
import ui.setLayoutWidth
import java.util.Locale

class SuggestionViewHolder(
    private val assetDataCollector: AssetDataCollector,
    private val translator: Translator,
    private val locale: Locale,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val assetTitle: TextView = itemView.findViewById(ResourceIds.assetTitle)
    private val assetSubtitle: TextView = itemView.findViewById(ResourceIds.assetSubtitle)
    private val mainImage: AppCompatImageView = itemView.findViewById(ResourceIds.mainImage)
    private val ownerIcon: ImageView = itemView.findViewById(ResourceIds.ownerIcon)
    /**
     * Holds the coroutine of the most recent subtitle load. It stays null until the first bind.
     */
    private var subtitleJob: Job? = null

    /**
     * On a screen that is not large, with at least three items, the width comes from
     * AssetItemSizeFinder for three items, using the negated edge padding as spacing. Otherwise it
     * is the fixed suggestionItemWidth dimension. That fixed width is also used when
     * bindingAdapter is null, for example when the holder is not bound.
     */
    private fun computeItemWidth(): Int {
        val bindingAdapter = bindingAdapter
        val itemCount = bindingAdapter?.itemCount
        val context = itemView.context
        return if (!context.isLargeScreen() && itemCount != null && itemCount >= 3) {
            val moreItems = 3
            val spacing = -context.screenEdgePadding()
            AssetItemSizeFinder.itemWidth(context, moreItems, spacing)
        } else {
            itemView.context.resources.getDimensionPixelSize(DimenRes.suggestionItemWidth)
        }
    }

    private fun bindAssetImages(asset: ShortAsset) {
        mainImage.setLayoutWidth(computeItemWidth())

        mainImage.loadImage(
            asset.images.getImageAndPickQuality(AssetImageType.PORTRAIT).urlForViewOrNull(mainImage),
            onLoaded = {}
        )

        ownerIcon.loadOwnerIcon(assetDataCollector, asset)
    }

    fun bindAsset(asset: ShortAsset, suggestionCallback: SuggestionCallback, seriesGrouped: Boolean, playlistParam: String?) {
        bindAssetImages(asset)

        assetTitle.setText(asset.title)
        // The subtitle is made visible and cleared before the async formatting, so text from a
        // previous asset is not shown while the new one is computed.
        assetSubtitle.setVisibility(View.VISIBLE)
        assetSubtitle.text = ""

        // Cancelling first stops an older job from writing its subtitle after the new one.
        subtitleJob?.cancel()
        subtitleJob = itemView.viewScope().launch {
            assetSubtitle.text = asset.formatSubtitle(translator, locale, seriesGrouped)
        }

        // A null playlistParam is passed on as an empty string.
        itemView.setOnClickListener {
            suggestionCallback.playAsset(
                asset,
                playlistParam.orEmpty()
            )
        }
    }

}
