/*
 * Shows a discovery header made of a poster, a logo or text title, a description and one embedded
 * discovery row. bind stores the callback, lays out images and text, then hands the first row to
 * DiscoveryRowView. bindImages registers a scroll listener that, on every scroll, tells the
 * callback whether the barrier view is fully on screen. Attach and detach keep that listener
 * registered only while the view is in a window, and the weakly held callback may be gone at any
 * use.
 */
package app.norvator.tv.norvator.tvapi.discovery

import analytics.AmplitudeParams
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.getIconAndPickQuality
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import colors.ColorIds
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import device.DeviceHelper
import dimens.DimenRes
import extensions.inflateLayout
import extensions.isVisibleAtLeast
import extensions.setMargins
import extensions.setTextOrGone
import extensions.setupLayout
import image.GlideApp
import image.ImageRequestFactory
import image.applyTransform
import image.load
import java.lang.ref.WeakReference
import app.di2.LayoutIds
import app.di2.ResourceIds
import transformations.GradientTransformation

class DiscoveryTitleView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    // Implemented by the host: setVisible receives the barrier's full-visibility state on each
    // scroll, and getRowHeight supplies the top margin used when no poster, title or logo is
    // shown.
    interface DiscoveryTitleCallback {
        fun setVisible(visible: Boolean)

        fun getRowHeight(): Int
    }

    private var title: TextView? = null
    private var description: TextView? = null
    private var discoveryRowView: DiscoveryRowView? = null

    private var logo: ImageView? = null
    private var poster: ImageView? = null
    private var barrier: View? = null

    // Weak so the view does not keep its host alive; it is null until the first bind, which
    // onAttachedToWindow uses to decide whether to re-register the scroll listener.
    private var callback: WeakReference<DiscoveryTitleCallback>? = null

    init {
        // Inflation must come before findViews, because the child views only exist after it.
        setupLayout(inflateLayout(this, LayoutIds.discoveryTitleView, true))
        findViews()
    }

    private fun bindImages(
        images: List<AssetImage>?,
        callback: WeakReference<DiscoveryTitleCallback>,
        isTitleVisible: Boolean
    ) {
        // Tablets use the banner image and other devices the landscape one; a null image list
        // leaves both poster and logo images null.
        val posterImage =
                images?.getImageAndPickQuality(if (DeviceHelper.isTablet(context)) AssetImageType.BANNER else AssetImageType.LANDSCAPE)
        val logoImage = images?.getIconAndPickQuality(AssetImageSize.AUTOMATICALLY_RESIZABLE)
        poster?.let {
            val url = posterImage?.url
            if (url != null) {
                it.visibility = View.VISIBLE
                loadPosterImage(it, url)
            } else {
                it.visibility = View.GONE
                // Without a poster, the content starts below the title/logo or below the row height
                val topMargin = if (isTitleVisible || logoImage != null) {
                    it.resources.getDimensionPixelSize(DimenRes.discoveryTitleTopMargin)
                } else {
                    callback.get()?.getRowHeight()
                }
                barrier?.setMargins(top = topMargin)
            }
        }

        logo?.let {
            it.load(logoImage?.url)
        }
        // bind removes this listener before calling here, so each rebind keeps a single
        // registration instead of stacking one per bind.
        viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
    }

    // Declared after init, so it is only assigned once the init block has run and must not be used
    // from init.
    private val onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged(this) }

    private fun onScrollChanged(view: DiscoveryTitleView) {
        // Reports true only when the barrier is 100 percent visible; nothing is sent if no
        // callback is set or it was collected.
        view.callback?.get()?.setVisible(view.barrier.isVisibleAtLeast(minPercentage = 100))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (callback != null) {
            // Removing first keeps a re-attachment from adding a second copy; before the first
            // bind nothing is registered.
            viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
            viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
        }
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
        super.onDetachedFromWindow()
    }

    private fun loadPosterImage(imageView: ImageView, url: String) {
        // CenterCrop comes first so the gradients are drawn over the cropped bitmap in the order
        // they are added; only tablets get the extra vertical gradient.
        val transforms = arrayListOf<BitmapTransformation>(CenterCrop())
        if (DeviceHelper.isTablet(context)) {
            transforms.add(
                GradientTransformation(
                    from = 0.1f,
                    to = 0.5f,
                    startColor = ContextCompat.getColor(context, ColorIds.backgroundGradientStart),
                    endColor = ContextCompat.getColor(context, ColorIds.backgroundGradientEnd),
                    orientation = GradientTransformation.Orientation.VERTICAL
                )
            )
        }
        transforms.add(
            GradientTransformation(
                from = 0.9f,
                to = 0.5f,
                startColor = ContextCompat.getColor(context, ColorIds.background)
            )
        )
        transforms.add(
            GradientTransformation(
                from = 0.1f,
                to = 0.35f,
                startColor = ContextCompat.getColor(context, ColorIds.playerBackgroundOverlay),
                endColor = ContextCompat.getColor(context, ColorIds.backgroundGradientEnd)
            )
        )
        ImageRequestFactory.create(url, GlideApp.with(context))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .applyTransform(alpha = 0.8f, barrier)
            .transform(*transforms.toTypedArray())
            .into(imageView)
    }

    fun setSmallSpace(isSmall: Boolean) {
        // Forwards to the embedded row view and does nothing if findViews did not find it.
        discoveryRowView?.setSmallSpace(isSmall)
    }

    fun bind(
        initData: DiscoveryRowData<DiscoveryTitleRow>,
        callback: WeakReference<DiscoveryTitleCallback>,
        getFeedPos: () -> Int,
        amplitudeParams: AmplitudeParams?
    ) {
        viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
        this.callback = callback

        // The title counts as visible for the poster margin only when non-blank, and this runs
        // before the title block, which reads the logo's visibility.
        bindImages(initData.data?.images, callback, !initData.data?.title.isNullOrBlank())
        title?.let {
            it.setTextOrGone(initData.data?.title)
            // The text title is only shown when no logo is shown
            it.visibility = if (it.visibility == View.VISIBLE && logo?.visibility == View.GONE) View.VISIBLE else View.GONE
        }

        val orientation = resources.getConfiguration().orientation
        if (DeviceHelper.isTablet(context)) {
            description?.layoutParams?.let { layoutParams ->
                val width = when (orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> LANDSCAPE_DESCRIPTION_WIDTH
                    Configuration.ORIENTATION_PORTRAIT -> PORTRAIT_DESCRIPTION_WIDTH
                    else -> FULL_DESCRIPTION_WIDTH
                }
                if (layoutParams is LayoutParams) {
                    // Width 0 means match-constraint so the percent width takes effect, and -1
                    // unsets the end-to-end constraint; a landscape tablet thus gets 0.5 of the
                    // parent width and a portrait one 0.7.
                    layoutParams.width = 0
                    layoutParams.matchConstraintPercentWidth = width
                    layoutParams.endToEnd = -1
                }
            }
        }

        // The description is translated when the row view has a translator, otherwise the raw text
        // is passed, and a null description is passed as null.
        description?.setTextOrGone(initData.data?.description?.let { discoveryRowView?.translator?.translateFormatted(it) ?: it })
        // Without a firstRow the embedded row is left as it is, keeping whatever an earlier bind
        // put there.
        initData.data?.firstRow?.let {
            discoveryRowView?.bindRow(
                it,
                initData.discoveryViewModel,
                initData.fragmentViewLifecycleOwner,
                initData.itemClickListener,
                initData.removeRowCallback,
                getFeedPos,
                initData.onNavAssetCallback,
                amplitudeParams
            )
        }
    }

    fun findViews() {
        title = findViewById(ResourceIds.discoveryTitle)
        description = findViewById(ResourceIds.discoveryDescription)
        logo = findViewById(ResourceIds.discoveryLogo)
        poster = findViewById(ResourceIds.discoveryPoster)
        discoveryRowView = findViewById(ResourceIds.discoveryRow)
        barrier = findViewById(ResourceIds.discoveryBarrier)
    }

    companion object {
        private const val PORTRAIT_DESCRIPTION_WIDTH = 0.7f
        private const val LANDSCAPE_DESCRIPTION_WIDTH = 0.5f
        private const val FULL_DESCRIPTION_WIDTH = 1f
    }
}
