package dimensions

import android.content.Context
import screen.screenEdgePadding

/** Space kept free at the left and right screen edges. */
fun Context.getHorizontalMargin(): Int = screenEdgePadding()

/** Space between stacked rows. */
fun Context.getVerticalMargin(): Int = resources.getDimensionPixelSize(res.R.dimen.row_vertical_margin)
