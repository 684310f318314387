package sizing

import android.content.Context
import app.di2.R

/**
 * Sizes asset tiles so a given number of them fits across the screen.
 */
class AssetItemSizeFinder {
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
