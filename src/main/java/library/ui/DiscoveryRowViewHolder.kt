/*
 * Renders a discovery row entry as a title and a more button. A click either hands a navigation
 * asset to the adapter's click callback or starts playback of the asset directly. The row is fixed
 * at construction, while the asset and callback arrive with each bind. Analytics, page id and
 * category are read from whichever adapter bound the holder.
 */
package library.ui

import analytics.AmplitudeParams
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.tvapi.TvNavigator
import app.injection.presenter.AssetListAdapter
import app.injection.presenter.AssetListAdapter.AssetClickCallback
import app.injection.presenter.AssetViewHolder
import com.google.android.material.button.MaterialButton
import itemstyle.AssetItemStyle
import app.di2.LayoutIds
import app.di2.ResourceIds
import screen.getPageName
import views.setTextOrHide

class DiscoveryRowViewHolder(
    parent: ViewGroup, viewType: Int, adapterType: AdapterType, private val row: DiscoveryRow,
) : AssetViewHolder(parent, viewType, adapterType) {

    private val textView: TextView? = itemView.findViewById(ResourceIds.discoveryRowTitle)
    private val moreButton: MaterialButton? = itemView.findViewById(ResourceIds.discoveryRowMoreButton)

    override fun bind(
        itemData: ShortAsset, callback: AssetClickCallback, payloads: MutableList<Bundle>?
    ) {
        prepareForBind()
        textView?.text = row.title
        moreButton?.apply {
            setTextOrHide(this, row.discoveryRowMore?.title)
            // The listener is replaced on every bind, so it captures the latest itemData and
            // callback.
            setOnClickListener {
                if (itemData is ShortNav) {
                    callback.onNavAssetClick(itemData, amplitudeParams)
                } else {
                    // When the adapter supplies no page id, the page name derived from the context
                    // is used.
                    TvNavigator.playAsset(
                        context,
                        adapterPageId ?: context.getPageName(),
                        itemData,
                        adapterCategory,
                        internalId = row.internalId,
                    )
                }
            }
        }
    }

    /**
     * Each of these getters reads bindingAdapter when called and yields null when the holder is
     * unbound or the adapter is not of the expected type.
     */
    private val amplitudeParams: AmplitudeParams?
        get() = (bindingAdapter as? AssetListAdapter)?.amplitudeParamsInterface

    private val adapterPageId: String?
        get() = (bindingAdapter as? AssetItemStyle)?.pageId()

    private val adapterCategory: String?
        get() = (bindingAdapter as? AssetItemStyle)?.category()

    companion object {
        fun getLayoutRes() = LayoutIds.discoveryRowLayout
    }

}
