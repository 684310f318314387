/*
 * Binds one DealModel into a row inflated from the deal item layout. A click forwards the row's
 * deal to the selection listener, the icon shows the checked state, the title joins the deal name
 * with its formatted price, and the owner logo is loaded with Glide or hidden. The owner is fixed
 * when the holder is built, so every row this holder binds shows the same logo.
 */
package app.rent

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ds.models.vod.UViewVod
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.pickImageUrl
import com.bumptech.glide.Glide
import design.DrawableIds
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di3.Translator
import tv.norvator.norvator_components.FontImageView
import views.inflate

class DealViewHolder(
    parent: ViewGroup,
    private val translator: Translator,
    private val appName: String,
    private val owner: AssetOwner?
) : RecyclerView.ViewHolder(parent.inflate(LayoutIds.dealItem)) {

    fun bind(dealModel: DealModel, callback: DealsAdapter.DealSelectionListener) {
        itemView.setOnClickListener { callback.onDealSelected(dealModel.deal) }

        // Both branches set an image, so a recycled holder never keeps the previous row's check
        // state.
        itemView.findViewById<FontImageView>(ResourceIds.dealCheckIcon)?.run {
            if (dealModel.isChecked) {
                setIcon("e91d")
            } else {
                setImageResource(DrawableIds.uncheckedIcon)
            }
        }

        // A missing price is formatted as 0, and a missing name leaves the title starting with a
        // space before the price.
        val price = UViewVod.getPriceString(itemView.context, dealModel.deal.price ?: 0, appName, translator)
        itemView.findViewById<TextView>(ResourceIds.dealTitle)?.run { text = "${dealModel.deal.name.orEmpty()} $price" }

        itemView.findViewById<ImageView>(ResourceIds.ownerLogo)?.apply {
            if (owner != null) {
                Glide.with(itemView.context).load(owner.pickImageUrl()?.url).fitCenter().into(this)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }
}
