package app.injection.presenter

import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.ProgressBar
import app.di3.Translator
import app.factory.MarkersController
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.sdkBasedQuality
import assetadapter.AssetDisplayOptions
import assetadapter.BaseViewHolder
import collector.AssetDataCollector
import com.bumptech.glide.Glide
import extensions.inflate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the asset tiles of an [AssetListAdapter]. The view type is the tile's layout id. The
 * holder is injected (through [FieldInjector]) as it is made, sizes itself from the list's
 * recommended width and image shape, loads the asset's image and shows its resume progress.
 */
abstract class AssetViewHolder(
    parent: ViewGroup,
    viewType: Int,
    protected val adapterType: AdapterType,
) : BaseViewHolder<ShortAsset, AssetListAdapter.AssetClickCallback>(parent.inflate(viewType)) {

    @JvmField var assetDataCollector: AssetDataCollector? = null
    @JvmField var markersController: MarkersController? = null
    @JvmField var scope: CoroutineScope? = null
    @JvmField var translator: Translator? = null

    private val imageView: ImageView? = itemView.findViewById(res.R.id.image)
    private val progressView: ProgressBar? = itemView.findViewById(res.R.id.progressBar)
    private var markerJob: Job? = null

    init {
        ExApplication.appComponent().inject(this)
    }

    /** Clears what a previous bind left: image, progress, click listener. */
    open fun resetState() {
        markerJob?.cancel()
        imageView?.let { Glide.with(it).clear(it) }
        imageView?.setImageDrawable(null)
        progressView?.progress = 0
        itemView.setOnClickListener(null)
        applySize()
    }

    /** Same as [resetState], for holders that bind no image. */
    fun prepareForBind() = resetState()

    /**
     * Loads the asset's image of the given shape (landscape images stand in when the shape has
     * none). With [hideImage] the image view is left empty.
     */
    fun bindImage(asset: ShortAsset, imageType: AdapterImageType, hideImage: Boolean) {
        val view = imageView ?: return
        val url = if (hideImage) null else imageFor(asset, imageType)?.url
        if (url == null) {
            Glide.with(view).clear(view)
            view.setImageDrawable(null)
        } else {
            Glide.with(view).load(url).into(view)
        }
    }

    /**
     * Notes the asset as shown and, when the list has resume points, shows how much of it was
     * watched.
     */
    fun updateAsset(asset: ShortAsset) {
        assetDataCollector?.put(asset.id, KEY_SHOWN_IN_LIST, System.currentTimeMillis())
        val progress = progressView ?: return
        val markers = markersController ?: return
        markerJob = scope?.launch {
            val marker = runCatching { markers.getStopMarker(asset.id) }.getOrNull()
            progress.progress = ((marker?.progress ?: 0f) * progress.max).toInt()
        }
    }

    private fun applySize() {
        val options = bindingAdapter as? AssetDisplayOptions ?: return
        if (adapterType == AdapterType.GRID || options.recommendedWidth <= 0) return
        itemView.layoutParams = itemView.layoutParams?.apply {
            width = options.recommendedWidth
            height = options.calculatedHeight
        }
    }

    companion object {
        const val KEY_SHOWN_IN_LIST = "shown_in_list"

        private fun imageFor(asset: ShortAsset, imageType: AdapterImageType) = when (imageType) {
            AdapterImageType.PORTRAIT -> asset.images.getImageAndPickQuality(AssetImageType.PORTRAIT, AssetImageType.LANDSCAPE)
            AdapterImageType.LANDSCAPE -> asset.images.getImageAndPickQuality(AssetImageType.LANDSCAPE, AssetImageType.PORTRAIT)
            AdapterImageType.TILE, AdapterImageType.CIRCLE ->
                asset.images.getImageAndPickQuality(AssetImageType.ICON, AssetImageType.LANDSCAPE)
        } ?: asset.images.sdkBasedQuality()

        /**
         * Height of a tile [width] pixels wide with the given image shape: 2:3 portrait, 16:9
         * landscape, square otherwise. [parent] is the list's parent; a row whose parent limits
         * the height gets no taller than it.
         */
        @JvmStatic
        fun calculateItemSize(parent: ViewParent?, imageType: AdapterImageType, width: Int): Int {
            val height = when (imageType) {
                AdapterImageType.PORTRAIT -> width * 3 / 2
                AdapterImageType.LANDSCAPE -> width * 9 / 16
                AdapterImageType.TILE, AdapterImageType.CIRCLE -> width
            }
            val limit = (parent as? ViewGroup)?.height ?: 0
            return if (limit > 0) minOf(height, limit) else height
        }
    }
}
