package sizing

import android.content.Context
import app.di2.R
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.RenderType

/**
 * Sizes asset tiles so a given number of them fits across the screen.
 */
class AssetItemSizeFinder(
    private var imageType: AdapterImageType = AdapterImageType.LANDSCAPE,
    private val context: Context? = null,
    private val renderType: RenderType = RenderType.Regular,
    private val columnCount: Int? = null,
) {
    /** Image shape of the tiles; a list may settle it from its first asset. */
    fun imageType(): AdapterImageType = imageType

    fun updateImageType(type: AdapterImageType) {
        imageType = type
    }

    /** Render type the row uses when the list sets none. */
    fun defaultRenderType(): RenderType = renderType

    /**
     * Tiles across the screen: [columnCount] when given, else by shape and render type (portrait
     * and square tiles 6, landscape 4, text and ranking rows 5, trailers 3).
     */
    fun spanCount(): Float = (columnCount ?: when (renderType) {
        RenderType.Text, RenderType.Ranking -> 5
        RenderType.Trailer -> 3
        else -> when (imageType) {
            AdapterImageType.LANDSCAPE -> 4
            AdapterImageType.PORTRAIT, AdapterImageType.TILE, AdapterImageType.CIRCLE -> 6
        }
    }).toFloat()

    /** Width of a tile of the given render type; 0 without a context to measure the screen. */
    fun widthFor(type: RenderType): Int {
        val ctx = context ?: return 0
        val count = if (type == renderType) spanCount() else AssetItemSizeFinder(imageType, ctx, type, columnCount).spanCount()
        return itemWidth(ctx, count.toInt(), 0)
    }

    /** Same as [widthFor]. */
    fun find(type: RenderType): Int = widthFor(type)

    fun recommendedWidth(): Int = widthFor(renderType)

    /** Height of a tile of [recommendedWidth] in the current image shape. */
    fun calculatedHeight(): Int {
        val width = recommendedWidth()
        return when (imageType) {
            AdapterImageType.PORTRAIT -> width * 3 / 2
            AdapterImageType.LANDSCAPE -> width * 9 / 16
            AdapterImageType.TILE, AdapterImageType.CIRCLE -> width
        }
    }

    companion object {
        /**
         * Width in pixels of one of [count] tiles laid side by side over the screen's width.
         * [spacing] is added to the width first (a negative value takes room away, for example
         * the screen edge padding), and the gap between tiles is left out.
         */
        @JvmStatic
        fun itemWidth(context: Context, count: Int, spacing: Int): Int {
            val tiles = count.coerceAtLeast(1)
            val gap = context.resources.getDimensionPixelSize(R.dimen.asset_item_spacing)
            val room = context.resources.displayMetrics.widthPixels + spacing - gap * (tiles - 1)
            return (room / tiles).coerceAtLeast(0)
        }
    }
}
