/*
 * Lays out one owner tile at a fixed size, loads the owner's icon into it and reports clicks to
 * the adapter as positions.
 */
package owners

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ds.models.owner.icon
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import design.DrawableIds
import images.loadImage
import app.di2.ResourceIds
import io.reactivex.subjects.PublishSubject as TranslationsSubject

class OwnerViewHolder(itemView: View,
                      clickedSub: TranslationsSubject<Int>,
                      private val recommendedWidthForRegular: Int,
                      private val recommendedHeight: Int) : RecyclerView.ViewHolder(itemView) {

    private var ownerIcon: ImageView

    init {
        // The position is read at click time, not at creation, because a holder is reused for
        // different positions; the adapter drops invalid ones.
        itemView.setOnClickListener { clickedSub.onNext(adapterPosition) }
        ownerIcon = itemView.findViewById<ImageView>(ResourceIds.ownerIcon)
    }

    fun bindOwner(owner: AssetOwner) {
        // The size is reapplied on every bind and overrides whatever the inflated layout set.
        val params = itemView.layoutParams as RecyclerView.LayoutParams
        params.height = recommendedHeight
        params.width = recommendedWidthForRegular
        itemView.layoutParams = params
        ownerIcon.loadImage(owner.icon) { placeholder(DrawableIds.ownerPlaceholder) }
    }
}
