package decoration

import android.content.Context

/** Gap between two tiles of a row or grid. */
fun Context.getItemSpacing(): Int = resources.getDimensionPixelSize(res.R.dimen.asset_item_spacing)
