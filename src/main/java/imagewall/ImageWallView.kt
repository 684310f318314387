package imagewall

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.stopmarker.Transaction
import imageloading.loadImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import navigation.openAsset

/**
 * A wall of the row's asset images, [COLUMNS] across, each opening its asset. The assets are the
 * row's TV API query; a row that finds nothing is removed from the page.
 */
class ImageWallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : GridLayout(context, attrs) {

    /** Set by the object graph ([app.di2.AppGraph.injectView]). */
    var transaction: Transaction? = null
    private var loadJob: Job? = null

    init {
        columnCount = COLUMNS
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ExApplication.appComponent().injectView(this)
    }

    fun bind(row: DiscoveryRow, lifecycleOwner: LifecycleOwner, removeRowCallback: (DiscoveryRow) -> Unit) {
        loadJob?.cancel()
        val source = transaction ?: return
        // Bound while the page's list lays out: the load starts after that pass, so an answer
        // that is there at once does not change the list in the middle of it.
        loadJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val assets = (source.listAssets(row.query) as? SuccessResult)?.data.orEmpty()
            if (assets.isEmpty()) removeRowCallback(row) else showAssets(assets)
        }
    }

    /** One tile per asset, in order. */
    fun showAssets(assets: List<ShortAsset>) {
        removeAllViews()
        val size = resources.displayMetrics.widthPixels / COLUMNS
        assets.forEach { asset ->
            val tile = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                contentDescription = asset.title
                isFocusable = true
                setOnClickListener { context.openAsset(asset, false) }
            }
            addView(tile, LayoutParams().apply { width = size; height = size * 9 / 16 })
            tile.loadImage(asset.images.getImageAndPickQuality(AssetImageType.LANDSCAPE, AssetImageType.PORTRAIT)?.url)
        }
    }

    companion object {
        const val COLUMNS = 3
    }
}
