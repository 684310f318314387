/*
 * Binds one package row: the selected plan's image is preferred over the package image, requested
 * in landscape at the poster width computed for this holder, and the title shows the package name
 * localized to the holder's language code.
 */
package app.di.payment

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.norvator.tv.norvator.model.packages.PackageDetailsModel
import helpers.localized
import images.loadImage
import common.ImageSizeCalculator
import adapter.BaseViewHolder
import adapter.ItemData
import environment.isRtl
import views.ImageOrientation
import views.applyFraction
import views.buildImageUrl
import views.inflate

class PackageViewHolder(parent: ViewGroup, private val langCode: String) :
    BaseViewHolder<ItemData<PackageDetailsModel>, Any>(parent.inflate(LayoutIds.packageItem)) {
    private val packageImageView =
        itemView.findViewById<ImageView>(ResourceIds.packageImage)
    private val packageTitleView =
        itemView.findViewById<TextView>(ResourceIds.packageTitle)
    /**
     * Computed once when the holder is created and reused as the width for every image URL built
     * in bind.
     */
    private val posterWidth = ImageSizeCalculator.calculateImageSize(context)

    override fun bind(itemData: ItemData<PackageDetailsModel>, callback: Any, payloads: List<Bundle>?) {
        val data = itemData.data
        val plan = data.selectedPlan
        // With no selected plan or a plan without an image, the package image is used; if both are
        // null, loadImage receives null.
        val imageUrl = plan?.imageUrl ?: data.packageData.imageUrl
        packageImageView.loadImage(imageUrl?.buildImageUrl(ImageOrientation.LANDSCAPE, posterWidth))
        val context = packageImageView.context
        // Right-to-left layouts get a fraction of 0.5 and all others get 0.
        packageImageView.applyFraction(if (context.isRtl()) 0.5f else 0f)
        packageTitleView.text = data.packageData.packageName?.localized(langCode)?.text
    }

    companion object
}
